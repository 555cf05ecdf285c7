package ru.melvono.kiozk.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.userservice.backendmodels.UserProfile

object IntentUtils {

    /**
     * Opens the system share sheet with the title as subject and the title and link as text.
     */
    fun share(context: Context, dto: ShareDTO) {
        val text = listOfNotNull(dto.title, dto.url).joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, dto.title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(
            Intent.createChooser(intent, context.getString(R.string.share))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Opens a mail app with the feedback subject and a body naming the user and the device.
     * [onError] is called when no app can send mail.
     */
    fun feedback(context: Context, profile: UserProfile, onError: () -> Unit) {
        val body = context.getString(R.string.feedback_template) +
                "\n\nID: ${profile.applicationUserId}\n${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject))
            putExtra(Intent.EXTRA_TEXT, body)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            onError()
        }
    }
}
