/*
 * Keeps the shared player's media notification up and makes it the service's foreground
 * notification. When playerControl has no initialized player, onCreate only posts and at once
 * removes a placeholder. Otherwise it builds a PlayerNotificationManager, attaches the ExoPlayer
 * to it and wraps that player in a MediaSession. On each rebuild the manager pulls title, text and
 * artwork from playerControl's UI state; artwork is loaded through Coil into cachedBitmap and
 * handed back by callback, and every posted notification goes to startForeground. The Stop action
 * calls playerControl.stopAndDestroyPlayer, task removal stops the service, and onDestroy detaches
 * the manager, releases the session and destroys the player.
 */
package ru.melvono.kiozk.audio.core

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import android.os.Bundle
import android.os.IBinder
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.media3.common.Player
import androidx.media3.common.util.NotificationUtil
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import java.io.File
import java.util.UUID
import java.util.WeakHashMap
import ru.melvono.kiozk.audio.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerControl

class NotificationPlayerService : Service() {

    /**
     * Set only in initPlayerNotificationManager, which runs only when the player is an ExoPlayer,
     * so it can stay uninitialized.
     */
    private lateinit var mediaSession: MediaSession
    /**
     * Built in onCreate only when a player is initialized, so later uses must check isInitialized.
     */
    private lateinit var playerNotificationManager: PlayerNotificationManager
    /**
     * Read once when the service is constructed; song data, the tap intent and the player itself
     * all come from it.
     */
    private val playerControl: PlayerControl = ConnectorModule.playerControl

    /**
     * The path taken when no player exists: startForeground followed at once by
     * stopForeground(true) posts the placeholder under id 333 and removes it again, leaving the
     * service out of the foreground. Any exception is swallowed, so a failure here leaves no
     * trace.
     */
    private fun createDummyNotification() {
        try {
            // The player's channel: from Android 8 a foreground notification without a channel the
            // system has is refused, and that refusal comes later, outside this try.
            NotificationUtil.createNotificationChannel(
                this, "UzPlayerChannel", R.string.player_notification_channel_name,
                R.string.player_notification_channel_desc, NotificationUtil.IMPORTANCE_DEFAULT
            )
            val builder = NotificationCompat.Builder(this, "UzPlayerChannel")
                .setContentTitle("Unknown error in Kiozk")
                .setContentText("")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            val notification = builder.build()
            startForeground(333, notification)
            stopForeground(true)
        } catch (_: Exception) {
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }

    /**
     * Needs playerNotificationManager to be built first. Previous and next buttons are hidden.
     * Attaching the player makes the manager post its first notification, which reaches
     * onNotificationPosted.
     */
    private fun initPlayerNotificationManager(player: ExoPlayer) {
        playerNotificationManager.setSmallIcon(R.drawable.ic_play)
        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        playerNotificationManager.setUsePreviousAction(false)
        playerNotificationManager.setUseNextAction(false)
        playerNotificationManager.setUseFastForwardActionInCompactView(true)
        playerNotificationManager.setColorized(true)
        playerNotificationManager.setColor(0xF6C844)

        playerNotificationManager.setPlayer(player)
        // A random id keeps this session from clashing with another session still alive in the
        // process, since Media3 rejects two sessions with the same id.
        mediaSession = MediaSession.Builder(applicationContext, player)
            .setId(UUID.randomUUID().toString())
            .build()

        // Fixed placeholder extras; the notification's shown title and text come from the
        // description adapter, not from these.
        val bundle = Bundle().apply {
            putString(MediaMetadata.METADATA_KEY_TITLE, "Title")
            putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
        }

        mediaSession.setSessionExtras(bundle)
    }

    /**
     * Used both as the custom-action map key and as the broadcast intent action. The manager
     * listens for its map keys as actions, so the two must stay equal.
     */
    private val CLOSE_ACTION = "PlayerCloseAction"

    private fun createPlayerNotificationManager() {
        // Notification id 9998 on the same channel id as the placeholder; each notification this
        // manager posts is passed to the listener below.
        playerNotificationManager = PlayerNotificationManager.Builder(
            this,
            9998,
            "UzPlayerChannel",
        ).setCustomActionReceiver(
            object : PlayerNotificationManager.CustomActionReceiver {
                override fun createCustomActions(context: Context, instanceId: Int):
                        MutableMap<String, NotificationCompat.Action> {
                    // Request code 123 with FLAG_CANCEL_CURRENT replaces any earlier Stop intent.
                    // FLAG_IMMUTABLE is required for PendingIntents from Android 12, and
                    // setPackage keeps the broadcast inside this app.
                    val closeIntent =
                        PendingIntent.getBroadcast(
                            context,
                            123,
                            Intent(CLOSE_ACTION).setPackage(context.packageName),
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    return mutableMapOf(
                        CLOSE_ACTION to
                                NotificationCompat.Action(
                                    R.drawable.ic_cross,
                                    "Stop",
                                    closeIntent
                                )
                    )
                }

                // The order of this list is the order of the custom buttons; only Stop is shown.
                override fun getCustomActions(player: Player): MutableList<String> {
                    return mutableListOf(CLOSE_ACTION)
                }

                // Called by the manager when the Stop broadcast arrives; any other action string
                // is ignored.
                override fun onCustomAction(player: Player, action: String, intent: Intent) {
                    when (action) {
                        CLOSE_ACTION -> {
                            playerControl.stopAndDestroyPlayer(this@NotificationPlayerService)
                        }
                    }
                }
            }
        ).setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
            // Title and text are read fresh from the UI state on each rebuild, and both fall back
            // to the same waiting text when no song is set.
            override fun getCurrentContentTitle(player: Player): CharSequence {
                return playerControl.playerUIState().value.currentSongData?.title ?: "Waiting for audio"
            }

            // No intent here; onNotificationPosted sets the tap target from playerControl instead.
            override fun createCurrentContentIntent(player: Player): PendingIntent? {
                return null
            }

            override fun getCurrentContentText(player: Player): CharSequence? {
                return playerControl.playerUIState().value.currentSongData?.source ?: "Waiting for audio"
            }

            // A cached bitmap is returned at once. Otherwise an async load starts and null is
            // returned, so the notification first shows without artwork until loadImage calls
            // callback.onBitmap. With no image path there is no artwork at all.
            override fun getCurrentLargeIcon(
                player: Player,
                callback: PlayerNotificationManager.BitmapCallback,
            ): Bitmap? {
                val playerState = playerControl.playerUIState().value
                val imagePath = playerState.currentSongData?.image ?: return null
                cachedBitmap[imagePath]?.let { return it }
                loadImage(imagePath, callback)
                return null
            }
        }).setChannelImportance(
            NotificationManager.IMPORTANCE_DEFAULT
        ).setNotificationListener(
            object : PlayerNotificationManager.NotificationListener {
                override fun onNotificationPosted(
                    notificationId: Int,
                    notification: Notification,
                    ongoing: Boolean,
                ) {
                    // Overwrites the notification's tap target on every post, but only when
                    // playerControl has one.
                    playerControl.pendingIntent?.let { pendingIntent ->
                        notification.contentIntent = pendingIntent
                    }
                    // Runs on every post, not only the first; with the same id it just updates the
                    // foreground notification. The ongoing flag is not checked.
                    startForeground(notificationId, notification)
                    super.onNotificationPosted(notificationId, notification, ongoing)
                }

                override fun onNotificationCancelled(
                    notificationId: Int,
                    dismissedByUser: Boolean,
                ) {
                    super.onNotificationCancelled(notificationId, dismissedByUser)
                }
            }
        ).setChannelNameResourceId(R.string.player_notification_channel_name).setChannelDescriptionResourceId(
            R.string.player_notification_channel_desc
        ).build()
    }

    /**
     * Order matters: the manager must exist before initPlayerNotificationManager configures it. If
     * getPlayer is not an ExoPlayer, only the manager is built, with no player, session or
     * notification.
     */
    override fun onCreate() {
        super.onCreate()
        if (!playerControl.playerIsInitialized()) {
            createDummyNotification()
            return
        }
        createPlayerNotificationManager()
        (playerControl.getPlayer() as? ExoPlayer)?.let { initPlayerNotificationManager(it) }
    }

    /**
     * Keys are held weakly: an entry can vanish once nothing else references that exact path
     * string, and the next getCurrentLargeIcon then loads the image again.
     */
    var cachedBitmap = WeakHashMap<String, Bitmap>()

    /**
     * A path that is not an http or https URL is treated as local, so /sdcard/x.jpg reaches Coil
     * as a File, while a network URL is passed as the string.
     */
    fun loadImage(imagePath: String, callback: PlayerNotificationManager.BitmapCallback) {
        val imageLoader = ImageLoader(this)
        val isLocal = !URLUtil.isNetworkUrl(imagePath)

        val request = ImageRequest.Builder(this)
            .data(
                if (isLocal) File(imagePath) else imagePath
            )
            .target(object : Target {
                // Failures are dropped, so the callback never fires and the notification keeps no
                // artwork. Because nothing is cached, the next rebuild tries again.
                override fun onError(error: Drawable?) {

                }

                override fun onStart(placeholder: Drawable?) {

                }

                // Caching before the callback lets later rebuilds return this bitmap directly
                // instead of loading again.
                override fun onSuccess(result: Drawable) {
                    cachedBitmap[imagePath] = (result as BitmapDrawable).bitmap
                    callback.onBitmap((result).bitmap)
                }
            })
            // A hardware bitmap can't be parceled into the notification.
            .allowHardware(false)
            .build()

        // Asynchronous: the method returns before the image arrives.
        imageLoader.enqueue(request)
    }

    override fun onStartCommand(intent: Intent?, flag: Int, startId: Int): Int {
        super.onStartCommand(intent, flag, startId)
        // Not sticky, so if the system kills the process the service is not recreated on its own.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both may stay unset when onCreate took the dummy-notification path or had no player
        if (::playerNotificationManager.isInitialized) {
            // Detaching the player lets the manager cancel its notification.
            playerNotificationManager.setPlayer(null)
        }
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
        // Stops and destroys the shared player as part of teardown, skipped when playerControl
        // reports no player.
        if (playerControl.hasPlayer()) {
            playerControl.stop()
            playerControl.destroyPlayer(applicationContext)
        }
    }

    /**
     * Swiping the app from recents ends the service, which leads to onDestroy and the player
     * teardown there.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
        stopForeground(true)
    }
}
