package ru.melvono.kiozk.screens.player

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.audio.core.AudioPlayerViewModelImpl
import ru.melvono.kiozk.audio.core.PlayerControlImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.repository.StandIn

/**
 * The player screen over the audio view model, playing an episode of the stand-in. The playlist is the
 * episode alone: the episode lasts 1 s, and at its end the player would move on to a next one. The player
 * and its view model are singletons: the test runs in a Robolectric sandbox of its own ([SANDBOX]).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = [AudioPlayerScreenTest.SANDBOX])
class AudioPlayerScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        StandIn.start()
        StandIn.join()
        ConnectorModule.playerControl = PlayerControlImpl
    }

    @After
    fun stop() {
        PlayerControlImpl.destroyPlayer(app)
        StandIn.stop()
    }

    private fun awaitText(text: String) =
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeByFrame(); rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun awaitShown(text: String) =
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeByFrame(); runCatching { rule.onNodeWithText(text).assertIsDisplayed() }.isSuccess }

    @Test
    fun theEpisodePlaysInThePlayerAndTheChosenSpeedIsKept() {
        val model = AudioPlayerViewModelImpl
        model.setAudioAndPlay(201, listOf(201), true, app)
        model.showPlayer()
        // (the test clock moves a frame a turn by hand: while it moves itself, Compose counts as idle only once nothing on
        // screen waits for a frame, and under load an endless animation could be running in the player)
        rule.mainClock.autoAdvance = false
        rule.setContent { AudioPlayer(model) }
        // the episode loads on the main looper
        rule.waitUntil(30_000) { rule.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle(); model.playerUIState.value.currentSongData?.id == 201 }

        // the panel shows the episode; a tap opens the full player
        awaitText("Ancient astronomers")
        rule.onAllNodesWithText("Ancient astronomers").onLast().performClick()
        awaitShown("1.0x")
        rule.onNodeWithText("1.0x").performClick()
        awaitShown("1.5x")
        rule.onNodeWithText("1.5x").performClick()

        rule.waitUntil(30_000) { model.currentPlayerSpeed.value == 2 }
        rule.waitUntil(30_000) { runBlocking { ConnectorModule.settingsRepository.playerSpeed() } == 2 }
        assertEquals(listOf(201), model.playerUIState.value.playList)
    }

    companion object {
        const val SANDBOX = "ru.melvono.kiozk.screens.player.standin"
    }
}
