/*
 * Tests how push messages become push DTOs and which global action each one reaches. FcmService
 * reads the message data and routes the result through the Actions hooks, while PushParser maps a
 * plain string map. The cases cover subscription names beating the type, a second id taken per
 * type, autoplay only for audio summaries, key preference, defaults, and inputs that throw.
 */
package ru.melvono.kiozk.push.fcm

import android.graphics.Color
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.actions.Actions

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushParserTest {

    /**
     * Each pair becomes a string extra of the bundle the RemoteMessage is built from.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun arrivingPushesReachTheirActions() {
        val sent = mutableListOf<Any>()
        // The status change may be signalled off the test thread, so a latch with a 5-second wait
        // takes the place of an immediate check.
        val statusChanged = CountDownLatch(1)
        Actions.sendNotification = { sent += it }
        Actions.subStatusChange = { statusChanged.countDown() }
        val service = FcmService()

        service.onMessageReceived(message("type" to "kzurl", "url" to "https://kiozk.test/a", "title" to "Hello", "gid" to "7"))
        service.onMessageReceived(message("type" to "kzarticle", "id" to "3", "issue_id" to "4"))
        service.onMessageReceived(message("name" to "ActiveSubscription"))

        // Only the link push reaches sendNotification; the article push does not. Missing keys
        // give the defaults seen here: id -1, black colour and an empty image.
        assertEquals(
            listOf(PushDTO(-1, null, "Hello", null, "https://kiozk.test/a", null, Color.BLACK, "", "kzurl", 1, gid = "7")),
            sent
        )
        assertTrue(statusChanged.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun subscriptionNameWinsOverTypeAndUnknownNamesFallThrough() {
        val sub = PushParser.parse(mapOf("name" to "NoneSubscription", "type" to "kzurl", "id" to "5"))
        // The name decides: this push becomes a bare DTO with id -2 and the status-change collapse
        // key, whatever the type says.
        assertEquals(PushDTO(-2, collapseKey = PushParser.SUB_STATUS_CHANGE), sub)

        // An unknown name is passed over, so the type decides. The collapse key repeats the type,
        // and the second id defaults to -1.
        val issue = PushParser.parse(mapOf("name" to "Other", "type" to "kzissue", "id" to "5"))!!
        assertEquals(5, issue.id)
        assertEquals(-1, issue.dataId)
        assertEquals("kzissue", issue.collapseKey)
    }

    @Test
    fun urlPushPrefersNotificationKeysAndDropsEmptyGroup() {
        val dto = PushParser.parse(
            mapOf(
                "type" to "kzurl", "id" to "12", "url" to "u",
                "title" to "plain", PushParser.GCM_TITLE to "gcm", "text" to "body",
                PushParser.GCM_COLOR to "#FF0000", "image_src" to "img", "gid" to ""
            )
        )!!
        // The GCM title wins over the plain one, "#FF0000" parses to Color.RED, and an empty gid
        // becomes null.
        assertEquals(PushDTO(12, null, "gcm", "body", "u", null, Color.RED, "img", "kzurl", 1, gid = null), dto)
    }

    @Test
    fun contentPushesCarryTheirSecondIdAndSummaryAutoplay() {
        assertEquals(8, PushParser.parse(mapOf("type" to "kzaudiocycle", "id" to "1", "audio_episode_id" to "8"))!!.dataId)
        assertEquals(9, PushParser.parse(mapOf("type" to "kzaudiocategory", "id" to "1", "parent_id" to "9"))!!.dataId)
        assertEquals(4, PushParser.parse(mapOf("type" to "kzrssarticle", "id" to "1", "issue_id" to "4"))!!.dataId)

        val summary = PushParser.parse(mapOf("type" to "kzaudiosummary", "id" to "2", "autoplay" to "true"))!!
        assertTrue(summary.autoplay)
        assertEquals(0, summary.template)
        // Autoplay needs both the kzaudiosummary type and the exact lowercase "true".
        assertEquals(false, PushParser.parse(mapOf("type" to "kzaudiosummary", "autoplay" to "True"))!!.autoplay)
        assertEquals(false, PushParser.parse(mapOf("type" to "kzarticle", "autoplay" to "true"))!!.autoplay)

        // These two types parse to no DTO at all.
        assertNull(PushParser.parse(mapOf("type" to "kzlimitedendingnotify", "id" to "1")))
        assertNull(PushParser.parse(mapOf("type" to "kzpromocodenotify", "id" to "1")))
    }

    /**
     * A bad colour is not caught: the parse throws instead of falling back to a default.
     */
    @Test(expected = IllegalArgumentException::class)
    fun malformedColorFailsTheParse() {
        PushParser.parse(mapOf("type" to "kzissue", "id" to "1", PushParser.GCM_COLOR to "red-ish"))
    }

    /**
     * Likewise, an id that is not a number throws.
     */
    @Test(expected = NumberFormatException::class)
    fun nonNumericIdFailsTheParse() {
        PushParser.parse(mapOf("type" to "kzurl", "id" to "x1"))
    }
}
