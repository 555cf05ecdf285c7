/*
 * Passes the text of SMS messages caught by the Play Services SMS Retriever to a listener. start
 * sets a flag and starts the retriever; when that task succeeds, the object registers itself for
 * the retrieved-SMS broadcast, guarded by the retriever's send permission. stop clears the flag
 * and unregisters. onReceive forwards the message only when the broadcast status is successful.
 */
package ru.melvono.kiozk.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsReceiver() : BroadcastReceiver() {
    private var otpListener: OTPReceiveListener? = null
    private var started = false

    interface OTPReceiveListener {
        fun onOTPReceived(otp: String?)
    }

    private fun initSmsListener(context: Context) {
        val smsRetrieverClient = SmsRetriever.getClient(context)
        val task = smsRetrieverClient.startSmsRetriever()
        task.addOnSuccessListener {
            // The flag is checked inside the async callback, so a stop call made before the task
            // finishes prevents registration.
            if (started) {
                context.registerReceiver(
                    this,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
                )
            }
        }
    }

    fun start(context: Context) {
        started = true
        initSmsListener(context)
    }

    fun stop(context: Context) {
        started = false
        try {
            // Any exception is ignored, such as the one thrown when the receiver was never
            // registered.
            context.unregisterReceiver(this)
        } catch (_: Exception) {
        }
    }

    fun setOTPListener(otpListener: OTPReceiveListener?) {
        this.otpListener = otpListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return;
        val extras = intent.extras ?: return;
        if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val status = intent.getParcelableExtra<Status>(SmsRetriever.EXTRA_STATUS)
            // Only a successful status forwards the text; a missing status or any other code drops
            // the broadcast silently.
            if (status != null && status.statusCode == CommonStatusCodes.SUCCESS) {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                otpListener?.onOTPReceived(message) // message - текст смс
            }
        }
    }
}
