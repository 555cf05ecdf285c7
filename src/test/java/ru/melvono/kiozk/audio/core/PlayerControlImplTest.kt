/*
 * Checks the audio player's control object under Robolectric with the repositories faked by
 * proxies: playing an episode from the saved time and speed, the seek, rewind and speed steps, the
 * playlist's next entry, and the notification service with and without a player. setUp installs
 * the fakes and the real control into the connector and clears the control's current id, since the
 * control is one object shared by all tests; tearDown destroys its player. Waits go through await,
 * which runs the main looper between checks, because the player's work is posted there.
 */
package ru.melvono.kiozk.audio.core

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.lang.reflect.Proxy
import java.util.Collections
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.AudioFileDescriptionDTO
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerPodcastData

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerControlImplTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each podcast id the player asks for, in order; synchronized, as the fake can be called from
     * threads other than the test's.
     */
    private val requested = Collections.synchronizedList(mutableListOf<Int>())

    /** The repositories' answers the player asks for; suspend calls answer at once. */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            answer(m.name, args?.toList().orEmpty())
        } as T

    @Before
    fun setUp() {
        // The argument count tells a read from a write: reads answer a saved position of 42 000 ms
        // and speed step 2, writes get Unit, and any other call fails with its name.
        ConnectorModule.settingsRepository = fake { name, args ->
            when (name) {
                "lastPodcastTime" -> if (args.size == 2) 42_000L else Unit
                "playerSpeed" -> if (args.size == 1) 2 else Unit
                else -> error(name)
            }
        }
        val file = File.createTempFile("episode", ".mp3")
        // Every file request gets the same empty temp file.
        ConnectorModule.filesRepository = fake { name, _ -> if (name == "downloadOrGetFile") file.path else error(name) }
        ConnectorModule.podcastRepository = fake { name, args ->
            when (name) {
                "getById" -> (args[0] as Int).let { id ->
                    requested += id
                    // Only id 7 exists, with one voice; any other id answers null, and every asked
                    // id is recorded first.
                    if (id == 7) PodcastDTO(id = 7, title = "Episode", voices = listOf(AudioFileDescriptionDTO(1f, url = "https://kiozk.test/7.mp3"))) else null
                }
                "checkAccessibility" -> AccessibilityType.ACCESSED
                else -> error(name)
            }
        }
        // The real control goes into the connector; the last test replaces it with a fake.
        ConnectorModule.playerControl = PlayerControlImpl
        // The control keeps its current id between tests, so each test starts with none.
        PlayerControlImpl.currentId = null
    }

    @After
    fun tearDown() = PlayerControlImpl.destroyPlayer(app)

    private fun await(done: () -> Boolean) {
        // Gives up after 5 seconds.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            // Runs whatever was posted to the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun awaitPlayer(done: (ExoPlayer) -> Boolean): ExoPlayer {
        // A player not made yet counts as not done.
        await { (PlayerControlImpl.getPlayer() as ExoPlayer?)?.let(done) == true }
        return PlayerControlImpl.getPlayer() as ExoPlayer
    }

    @Test
    fun playingAnEpisodeLoadsItAtTheSavedTimeAndSpeed() {
        // Plays episode 7 from the playlist 7, 8.
        AudioPlayerViewModelImpl.setAudioAndPlay(7, listOf(7, 8), true, app)

        // The settings fake's 42 000 ms is the start position.
        val player = awaitPlayer { it.currentMediaItem?.mediaId == "7" && it.currentPosition == 42_000L }
        // Speed step 2 from the settings fake is expected to become 1.5x.
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals("Episode", PlayerControlImpl.playerUIState().value.currentSongData?.title)
        // Playing starts the notification service.
        assertEquals(NotificationPlayerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        await { AudioPlayerViewModelImpl.playerUIState.value.playList == listOf(7, 8) }
    }

    @Test
    fun seekForwardRewindAndSpeedFollowTheirSteps() {
        PlayerControlImpl.createPlayer(app)
        // A 120 s length gives a progress fraction its position: 0.25 × 120 000 = 30 000 ms.
        PlayerControlImpl.playerUIFlow.update { it.copy(currentMaxTime = 120_000) }

        PlayerControlImpl.seekToProgress(0.25f)
        awaitPlayer { it.currentPosition == 30_000L }
        // Forward moves 15 s: 30 000 to 45 000 ms.
        PlayerControlImpl.forward()
        awaitPlayer { it.currentPosition == 45_000L }
        // Four rewinds from 45 000 ms are expected to end at 0, not below it.
        repeat(4) { PlayerControlImpl.rewind() }
        val player = awaitPlayer { it.currentPosition == 0L }

        // Step 6 is 3x; step 7 is past the steps and throws.
        PlayerControlImpl.changeSpeed(6)
        assertEquals(3f, player.playbackParameters.speed)
        assertThrows(IndexOutOfBoundsException::class.java) { PlayerControlImpl.changeSpeed(7) }
    }

    @Test
    fun nextAudioTakesTheFollowingPlaylistEntry() {
        PlayerControlImpl.setPlaylist(listOf(3, 5, 9))
        // From 5 the next is 9; from 1, which is not in the playlist, it is the first entry, 3.
        for ((current, next) in listOf(5 to 9, 1 to 3)) {
            PlayerControlImpl.currentId = current
            PlayerControlImpl.nextAudio()
            await { requested.lastOrNull() == next }
        }
        PlayerControlImpl.currentId = 9
        // From 9, the last entry, nothing is asked: the sleep leaves time for a stray request, and
        // the list stays 9, 3.
        PlayerControlImpl.nextAudio()
        Thread.sleep(300)
        assertEquals(listOf(9, 3), requested)
    }

    @Test
    fun theNotificationShowsTheSongAndItsStopClosesThePlayer() {
        PlayerControlImpl.createPlayer(app)
        val picture = File.createTempFile("cover", ".png")
        // A small PNG cover written to a file, which the notification loads as its large icon.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PlayerControlImpl.playerUIFlow.update { it.copy(currentSongData = PlayerPodcastData(7, picture.path, title = "Episode", source = "Kiozk")) }
        // Waits until the player has left its idle state before the service is built.
        awaitPlayer { it.playbackState != Player.STATE_IDLE }
        val service = Robolectric.buildService(NotificationPlayerService::class.java).create()

        await { shadowOf(service.get()).lastForegroundNotification != null }
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Episode", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Kiozk", notification.extras.getString(Notification.EXTRA_TEXT))
        // (the episode's picture, the large icon: one the notification can carry, not a hardware bitmap)
        await { service.get().cachedBitmap.isNotEmpty() }
        // The loaded cover sits in the service's cache in a config a notification can carry.
        assertNotEquals(Bitmap.Config.HARDWARE, service.get().cachedBitmap.values.single().config)
        // Sends the Stop action's pending intent as a tap would.
        notification.actions.single { it.title == "Stop" }.actionIntent.send()

        // The stop tears the player down and stops the service.
        await { PlayerControlImpl.playerIsNotCreated() }
        assertFalse(PlayerControlImpl.hasPlayer())
        assertEquals(NotificationPlayerService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
    }

    /** With no player yet the service still enters the foreground once, on a channel the system has (from Android 8 a
     *  foreground notification without one is refused, and the app crashes). */
    @Test
    fun withoutAPlayerTheServiceEntersTheForegroundOnAChannel() {
        // (the service made before the process has made any player)
        ConnectorModule.playerControl = fake { name, _ -> if (name == "playerIsInitialized" || name == "hasPlayer") false else error(name) }
        // The control reports no player and fails on any other call, so the service must start
        // without touching one.
        val service = Robolectric.buildService(NotificationPlayerService::class.java).create()
        // It still goes into the foreground, with notification id 333.
        assertEquals(333, shadowOf(service.get()).lastForegroundNotificationId)
        // The channel it posts on exists in the notification manager.
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("UzPlayerChannel"))
        service.destroy()
    }
}
