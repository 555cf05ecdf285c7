/*
 * Renders the cycle screen for cycle 1 over the ScreensStand network. It checks that the episodes
 * appear by title and that the podcast list holds ids 201 and 202 in that order. The compose rule
 * runs its work on MainThreadTestDispatcher, and the stand is closed after each test.
 */
package ru.melvono.kiozk.screens.simplescreens.cycle

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.screens.simplescreens.ScreensStand
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CycleScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun theCycleScreenListsTheEpisodesOfTheCycle() {
        val viewModel = CycleScreenViewModel(stand.network, mapOf("cycleId" to 1))

        rule.setContent { CycleScreenDestination(viewModel) }

        // waitUntil fails the test once 10 000 ms pass with no node showing this title. The second
        // title is checked without waiting, so it must already be on screen by then.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("The printing press")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Ancient astronomers")).assertExists()
        // podcastsViewModel is cast to PodcastListViewModel to read its ids; if it is any other
        // type, the cast throws.
        assertEquals(listOf(201, 202), (viewModel.podcastsViewModel as PodcastListViewModel).podcastIds)
    }
}
