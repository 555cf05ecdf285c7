/*
 * Covers three Android-side helpers from the connector module. The HTML helper strips query
 * strings and picks signed image sources out of markup. The network listener registers a
 * default-network callback with ConnectivityManager and mirrors what that callback reports. The
 * SMS receiver forwards retrieved messages to its listener. Each test feeds its helper by hand
 * through Robolectric's shadows rather than from a real network or SMS.
 */
package ru.melvono.kiozk.modulesconnector

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListenerImpl
import ru.melvono.kiozk.modulesconnector.utils.NetworkType
import ru.melvono.kiozk.sms.SmsReceiver

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun htmlUtilsCropAndCollectSignedUrls() {
        assertEquals("https://cdn/a.jpg", HtmlUtils.cropUrl("https://cdn/a.jpg?x=1&y=2"))
        assertEquals("https://cdn/a.jpg", HtmlUtils.cropUrl("https://cdn/a.jpg"))
        // Only sources carrying temp_url_sig are kept, in document order. The &amp; is turned back
        // into &, and spaces around = in the third tag do not stop the match.
        val html = """<img src="https://cdn/a.jpg?temp_url_sig=1&amp;e=2"><img src="https://cdn/b.jpg"><img src = "http://c/d?temp_url_sig=3">"""
        assertEquals(listOf("https://cdn/a.jpg?temp_url_sig=1&e=2", "http://c/d?temp_url_sig=3"), HtmlUtils.getHtmlSrcUrls(html))
    }

    @Test
    fun networkListenerFollowsTheDefaultNetwork() {
        val listener = NetworkStatusListenerImpl(context)
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // single() fails if the listener registered no callback or more than one.
        val callback = shadowOf(cm).networkCallbacks.single()
        val network = cm.activeNetwork!!
        callback.onAvailable(network)
        callback.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        assertTrue(listener.isConnected())
        assertTrue(listener.isWiFi())
        assertFalse(listener.isMobile())
        // Losing the only network must undo both flags, and the state's network type falls back to
        // EMPTY.
        callback.onLost(network)
        assertFalse(listener.isConnected())
        assertEquals(NetworkType.EMPTY, listener.currentNetworkState.value.networkType)
    }

    @Test
    fun smsReceiverPassesOnlySuccessfulMessages() {
        val got = mutableListOf<String?>()
        val receiver = SmsReceiver().apply { setOTPListener(object : SmsReceiver.OTPReceiveListener {
            override fun onOTPReceived(otp: String?) { got += otp }
        }) }
        fun sms(code: Int) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(code))
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code 1234")
        })
        // The TIMEOUT message is dropped. The SUCCESS one reaches the listener as the whole
        // message text, not just its digits.
        receiver.onReceive(context, sms(CommonStatusCodes.TIMEOUT))
        receiver.onReceive(context, sms(CommonStatusCodes.SUCCESS))
        assertEquals(listOf<String?>("Your code 1234"), got)
    }
}
