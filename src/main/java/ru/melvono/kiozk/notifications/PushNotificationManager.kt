/*
 * Turns push payloads into posted Android notifications. sendNotification starts a coroutine on
 * the IO dispatcher and uses the template field to choose a plain or a custom-layout builder. Both
 * builders may download the icon image through Coil, and both attach a tap intent that opens
 * MainActivityCompose with payload fields in a bundle. Posting then switches to the main
 * dispatcher. On Android O and later, the constructor registers a high-importance channel before
 * any notification uses its id, and two counters supply the pending-intent request codes and the
 * notification ids.
 */
package ru.melvono.kiozk.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import ru.melvono.kiozk.MainActivityCompose
import ru.melvono.kiozk.R
import ru.melvono.kiozk.core.utils.GuiUtils
import ru.melvono.kiozk.push.fcm.PushDTO

class PushNotificationManager(private val context: Context) {
    private val channelId = context.resources.getString(R.string.default_notification_channel_id)
    /**
     * The channel's display name and description come from the same string resource as its id.
     */
    private val channelName = context.resources.getString(R.string.default_notification_channel_id)
    private val coroutineScope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * Each PendingIntent gets its own request code (0, 1, 2, …). Intents that differ only in
     * extras would otherwise resolve to one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * earlier notifications' bundles.
     */
    private val intentRequestCode = AtomicInteger(0)

    /**
     * Serves as the notification id and is incremented after each post, so a new notification does
     * not replace an earlier one.
     */
    var sentNotificationsCount = 0

    init {
        // NotificationChannel exists only from API 26; older versions have no channels to
        // register.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)

        channel.description = channelName
        val notificationManager = NotificationManagerCompat.from(context)

        notificationManager.createNotificationChannel(channel)
    }

    private fun generateNotificationIntent(notificationDTO: PushDTO): PendingIntent {
        val intent = Intent(context, MainActivityCompose::class.java)
        // A missing gid becomes an empty string, so uid is "PUSH_ETC"; a gid of "42" gives
        // "PUSH_42".
        val campaignId = notificationDTO.gid ?: ""
        val bundle = Bundle()

        with(bundle) {
            putString("collapseKey", notificationDTO.collapseKey)
            putString("campaign", "PushCampaign")
            putString("title", notificationDTO.title ?: "")
            putString("uid", "PUSH_${campaignId.ifEmpty { "ETC" }}")
            putString("url", notificationDTO.url)
        }

        intent.putExtra("pushBundle", bundle)
        // Apps targeting Android 12 or later must state mutability, and FLAG_IMMUTABLE stops the
        // receiver from changing the intent.
        return PendingIntent.getActivity(
            context,
            intentRequestCode.getAndIncrement(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private suspend fun getNotificationBitmap(url: String?): Bitmap? {
        val imageLoader = ImageLoader(context)

        // Requests a software-backed bitmap instead of a hardware one.
        val request = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false)
            .build()

        // On failure the stack trace is printed and null returned, so both builders fall back to a
        // layout without an image.
        return when (val result = imageLoader.execute(request)) {
            is SuccessResult -> (result.drawable as BitmapDrawable).bitmap
            is ErrorResult -> {
                result.throwable.printStackTrace(); null
            }
        }
    }

    private suspend fun createNonTemplatedNotification(notificationDTO: PushDTO): Notification {
        val imageUrl = notificationDTO.icon
        val title = notificationDTO.title ?: ""
        val body = notificationDTO.body ?: ""
        var bitmap: Bitmap? = null

        // A null or empty icon URL skips the download entirely.
        if (!imageUrl.isNullOrEmpty()) {
            bitmap = getNotificationBitmap(imageUrl)
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_notification_logo)
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(generateNotificationIntent(notificationDTO))
            .setAutoCancel(true)

        // With an image, the picture is the expanded view and no body text is set. Without one,
        // the body becomes expandable text.
        if (bitmap != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle())
            builder.setContentText(body)
        }

        return builder.build()
    }

    private suspend fun createTemplatedNotification(notificationDTO: PushDTO): Notification {
        val imageUrl = notificationDTO.icon
        val title = notificationDTO.title ?: ""
        val body = notificationDTO.body ?: ""
        var bitmap: Bitmap? = null

        if (!imageUrl.isNullOrEmpty()) {
            bitmap = getNotificationBitmap(imageUrl)
        }

        // The small layout is always the collapsed view; the big layout is attached only when an
        // image loaded.
        val smallNotificationLayout = RemoteViews(
            context.packageName,
            R.layout.small_notification_layout
        )
        val bigNotificationLayout = RemoteViews(
            context.packageName,
            R.layout.big_notification_layout
        )

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_notification_logo)
            .setContentTitle(title)
            .setCustomContentView(smallNotificationLayout)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(generateNotificationIntent(notificationDTO))
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setAutoCancel(true)

        smallNotificationLayout.setTextViewText(R.id.titleView, title)
        smallNotificationLayout.setTextViewText(R.id.textView, body)

        if (bitmap != null) {
            builder.setCustomBigContentView(bigNotificationLayout)

            with(bigNotificationLayout) {
                setTextViewText(R.id.titleView, title)
                setTextViewText(R.id.textView, body)
                // A blurred copy and the original bitmap fill the two image views of the big
                // layout.
                setImageViewBitmap(R.id.imageView, GuiUtils.fastBlur(bitmap, 1f, 25))
                setImageViewBitmap(R.id.imageView2, bitmap)
            }
        } else {
            // Without an image, no custom big view is set and the body goes in as plain content
            // text.
            builder.setContentText(body)
        }

        return builder.build()
    }

    @SuppressLint("MissingPermission")
    fun sendNotification(notificationDTO: PushDTO) {
        coroutineScope.launch {
            // Only template 1 selects the custom layout; any other value uses the plain builder.
            val notification = if (notificationDTO.template != 1) {
                createNonTemplatedNotification(notificationDTO)
            } else {
                createTemplatedNotification(notificationDTO)
            }

            // это нужно чтобы сделать все в main thread
            withContext(Dispatchers.Main) {
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                // Reading and incrementing the counter happen on the single main thread, so
                // concurrent sends cannot interleave them and reuse an id.
                notificationManagerCompat.notify(sentNotificationsCount, notification)
                sentNotificationsCount++
            }
        }
    }
}
