// Waits for the app's root (MainActivityCompose): move to src/test/java when notifications joins the build.
package ru.melvono.kiozk.notifications

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.push.fcm.FcmService
import ru.melvono.kiozk.push.fcm.PushDTO

/**
 * Posts a link push through the FCM service into the real notification manager and inspects the
 * system notification that results.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationTest {

    @Test
    fun arrivingLinkPushIsShownAndItsTapCarriesTheLink() {
        // Wired as MainApplication wires it
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = PushNotificationManager(context)
        // Actions.sendNotification is a global hook: the service hands its parsed push to it, and
        // here the hook passes that push to the notification manager.
        Actions.sendNotification = { manager.sendNotification(it as PushDTO) }

        FcmService().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "kzurl"); putString("url", "https://kiozk.test/promo")
            putString("title", "Sale"); putString("text", "Today only"); putString("gid", "42")
        }))
        val system = context.getSystemService(NotificationManager::class.java)
        var shown = shadowOf(system).allNotifications
        // The notification may appear off the calling thread, so the loop idles the main looper
        // every 50 ms for up to about 5 seconds.
        for (i in 0 until 100) {
            if (shown.isNotEmpty()) break
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); shown = shadowOf(system).allNotifications
        }
        val notification = shown.single()
        // "android.title" is the key Notification uses for its title, filled here from the push's
        // title.
        assertEquals("Sale", notification.extras.getString("android.title"))
        // The tap's PendingIntent saves an intent whose "pushBundle" extra carries the link and an
        // id built as PUSH_ plus the gid.
        val bundle = shadowOf(notification.contentIntent).savedIntent.getBundleExtra("pushBundle")!!
        assertEquals(listOf("https://kiozk.test/promo", "PUSH_42"), listOf(bundle.getString("url"), bundle.getString("uid")))
    }
}
