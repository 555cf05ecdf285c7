/*
 * Drives one shared ExoPlayer for podcast playback and publishes its state to the UI through
 * StateFlows. createPlayer builds the player, starts NotificationPlayerService and attaches a
 * listener. The listener passes play, pause and end-of-track events to a PlayerMediaListener and
 * to the UI flow. setAudio resolves a podcast id through a cache or the repository, checks
 * accessibility, then loads either a downloaded file or a network URL. Most player calls are
 * posted to the main thread through runInMain, so they run after the calling method returns; track
 * ends move through the list given to setPlaylist.
 */
package ru.melvono.kiozk.audio.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.PlayState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerControl
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerCreationState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerPodcastData
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerState
import ru.melvono.kiozk.modulesconnector.interfaces.SetAudioResponse

object PlayerControlImpl : PlayerControl {
    /**
     * Playback rates are picked by index: changeSpeed and prepareCurrentAudioSource pass the
     * stored speed setting as the index, so 0 is 1x and 6 is 3x, and an index outside 0..6 throws.
     */
    internal val speeds = listOf(1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f)
    /**
     * Id of the podcast being loaded or played. setAudio clears it before loading and
     * loadAfterCheckStatus sets it again; the listener and nextAudio fall back to it.
     */
    override var currentId: Int? = null
    /**
     * Non-null only while a player and its service exist. createPlayer builds a new ExoPlayer when
     * it is null, and hasPlayer and destroyPlayer read it under lock.
     */
    private var playerServiceIntent: Intent? = null
    /**
     * Podcast ids in play order; nextAudio finds the current id here and plays the one after it.
     */
    private val playlist = mutableListOf<Int>()
    override fun playerUIState() = playerUIFlow.asStateFlow()
    /**
     * Set only by createPlayer; the getters below check isInitialized before touching it.
     */
    private lateinit var player: ExoPlayer
    internal val playerUIFlow = MutableStateFlow(PlayerState())
    override var pendingIntent: PendingIntent? = null
    val settingsRepository = ConnectorModule.settingsRepository
    /**
     * Holds only short podcasts, stored by loadAfterCheckStatus, so setAudio can skip the
     * repository lookup for them.
     */
    private val cachedAudio = hashMapOf<Int, PodcastDTO>()
    private val filesRepository = ConnectorModule.filesRepository
    private val podcastsRepository = ConnectorModule.podcastRepository
    /**
     * IO scope that runs one task at a time; runInMain, the play and pause animation pulses and
     * the settings reads all launch here.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * nextAudio launches setAudio here, apart from coroutineScope.
     */
    private val playlistScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    override fun playerPaddingState() = playerPaddingFlow.asStateFlow()
    /**
     * Bottom padding the UI reserves for the player: 60 while a player is being prepared or is
     * created, 0 when it is empty.
     */
    private val playerPaddingFlow = MutableStateFlow(0f)

    /**
     * Created with default capacity, so each send suspends until a collector takes the value.
     * setAudio sends 1 when a podcast cannot be loaded, and the listener sends 2 when a short
     * track ends.
     */
    internal val _subscribeEvents = Channel<Int>()
    override fun subscribeEvents(): Flow<Int> = _subscribeEvents.receiveAsFlow()

    override fun rewind() {
        // Steps 15 seconds back, the increment set when createPlayer builds the player.
        runInMain { player.seekBack() }
    }

    override fun forward() {
        runInMain { player.seekForward() }
    }

    private fun updateHasPlayer(created: PlayerCreationState) {
        playerUIFlow.update { it.copy(hasPlayer = created) }
        playerPaddingFlow.update { if (created == PlayerCreationState.EMPTY) 0f else 60f }
    }

    /**
     * May run again while a player exists. In that case only the audio attributes, the data source
     * factories and prepare are redone, and the listener is attached only to a newly built player,
     * so it is never added twice.
     */
    override fun createPlayer(context: Context) {
        updateHasPlayer(PlayerCreationState.PREPARE)
        val isNewPlayer = playerServiceIntent == null
        if (isNewPlayer) {
            Log.e("audio", "create player service intent is null")
            player = ExoPlayer.Builder(context.applicationContext)
                .setSeekForwardIncrementMs(15_000)
                .setSeekBackIncrementMs(15_000)
                .build()
            val notifyIntent = Intent(context.applicationContext, NotificationPlayerService::class.java)
            // From API 26 on, a service started from the background must be started as a
            // foreground service.
            if (Build.VERSION.SDK_INT > 25) {
                ContextCompat.startForegroundService(context.applicationContext, notifyIntent)
            } else {
                context.applicationContext.startService(notifyIntent)
            }
            playerServiceIntent = notifyIntent
        }
        // The true argument lets the player handle audio focus itself.
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(), true)
        if (isNewPlayer) player.addListener(
            object : Player.Listener {
                // playbackState holds the latest Player state; lastPlaybackState holds its value
                // at the previous isPlaying change.
                var playbackState: Int? = null
                var isPlaying = false
                var lastPlaybackState: Int? = null

                override fun onIsPlayingChanged(playing: Boolean) {
                    super.onIsPlayingChanged(playing)
                    isPlaying = playing
                    // prepareCurrentAudioSource sets the media id from the podcast id, so it
                    // parses back to an Int.
                    val id = player.currentMediaItem?.mediaId?.toInt() ?: currentId
                    if (id != null) {
                        if (playing) {
                            // A start that follows buffering (state 2) makes no listener call, so
                            // a stall does not count as a new play.
                            if (lastPlaybackState == null || lastPlaybackState != 2) {
                                // The same id as at the previous change resumes the existing
                                // listener. A new id stops the old one and starts a fresh
                                // instance; for example, going from podcast 5 to 7 stops the
                                // listener for 5 and plays one for 7.
                                if (lastId == id) currentMediaListener?.resume() else {
                                    currentMediaListener?.stop()
                                    currentMediaListener = PlayerMediaListenerInstance(PlayerMediaListenerData(id)).also {
                                        it.play()
                                    }
                                }
                            }
                        } else {
                            // When playback stops, state 1 (idle, after player.stop) stops the
                            // listener and state 3 (ready, a pause) pauses it. Other states, such
                            // as buffering or ended, leave it as it is.
                            if (playbackState == null || playbackState != 1) {
                                if (playbackState == 3) {
                                    currentMediaListener?.pause()
                                }
                            } else {
                                currentMediaListener?.stop()
                            }
                        }
                    }
                    // Saved after the checks so the next change compares against the state at this
                    // one.
                    lastPlaybackState = playbackState
                    lastId = id
                    if (id != null) {
                        if (playing) {
                            // isAnimated in the UI state is a 500 ms pulse marking the change,
                            // while playState keeps the lasting PLAY or PAUSE.
                            coroutineScope.launch {
                                playerUIFlow.update { it.copy(isAnimated = true, playState = PlayState.PLAY) }
                                delay(500)
                                playerUIFlow.update { it.copy(isAnimated = false) }
                            }
                        } else {
                            coroutineScope.launch {
                                playerUIFlow.update { it.copy(isAnimated = true, playState = PlayState.PAUSE) }
                                delay(500)
                                playerUIFlow.update { it.copy(isAnimated = false) }
                            }
                        }
                    }
                }
                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                    playbackState = state
                    // durationSet makes the duration read and the progress loop start only once
                    // per loaded source; prepareCurrentAudioSource resets it to false.
                    if (state == Player.STATE_READY && !durationSet) {
                        playerUIFlow.update { it.copy(currentMaxTime = player.duration) }
                        progressUpdateListener = startProgressListener()
                        durationSet = true
                    } else if (state == Player.STATE_ENDED && durationSet) {
                        val id = currentId
                        if (id != null) {
                            val currentSongData = playerUIFlow.value.currentSongData
                            if (currentSongData?.isShort == true) {
                                coroutineScope.launch {
                                    _subscribeEvents.send(2)
                                }
                            }
                            // Marks progress as full and saves position 0, so the next setAudio of
                            // this id starts from the beginning.
                            playerUIFlow.update { it.copy(currentTime = it.currentMaxTime) }
                            // Reports the position in seconds, the unit the progress loop also
                            // uses.
                            currentMediaListener?.update(playerUIFlow.value.currentMaxTime / 1000)
                            coroutineScope.launch { settingsRepository.lastPodcastTime(id, 0) }
                        }
                        // Moves to the next playlist item, if there is one, without a context.
                        nextAudio()
                    }
                }
                override fun onEvents(player: Player, events: Player.Events) {
                    super.onEvents(player, events)
                }
            },
        )
        // Local paths are read through FileDataSource; network URLs go through DefaultDataSource
        // with cross-protocol redirects allowed.
        playerLocalFileFactory = DataSource.Factory { FileDataSource() }
        val appContext = context.applicationContext
        playerUrlFactory = DataSource.Factory { DefaultDataSource(appContext, true) }
        runInMain {
            player.prepare()
            Log.e("audio", "create player prepare")
        }
        // CREATED is published at once, while prepare still waits on the main thread.
        updateHasPlayer(PlayerCreationState.CREATED)
        Log.e("audio", "create player update as created")
    }

    /**
     * Tracks the item that is playing; it is replaced when the playing id changes.
     */
    var currentMediaListener: PlayerMediaListener? = null
    private lateinit var playerLocalFileFactory: DataSource.Factory
    private lateinit var playerUrlFactory: DataSource.Factory
    /**
     * Id seen at the previous isPlaying change, used to tell a resume from a new track.
     */
    var lastId: Int? = null
    /**
     * Cancelled by stopPlayer; replaced when a new source reaches ready.
     */
    var progressUpdateListener: Job? = null
    var durationSet = false

    /**
     * Every 700 ms, on the main thread, pushes the player position in ms to the UI and in seconds
     * to the listener. It runs in its own Default scope, so it ends only when the returned job is
     * cancelled.
     */
    fun startProgressListener() = CoroutineScope(Dispatchers.Default).launch {
        while (isActive) {
            withContext(Dispatchers.Main) {
                playerUIFlow.update { it.copy(currentTime = player.currentPosition) }
                val id = player.currentMediaItem?.mediaId?.toInt() ?: currentId
                if (id != null) currentMediaListener?.update(player.currentPosition / 1000)
            }
            delay(700)
        }
    }

    private val lock = Any()
    override fun destroyPlayer(context: Context) {
        durationSet = false
        currentId = null
        synchronized(lock) {
            if (playerServiceIntent != null) {
                // The current instance is captured, so the queued release still targets this
                // player even if createPlayer assigns a new one before the block runs.
                val releasedPlayer = player
                runInMain { releasedPlayer.release() }
            }
            playerServiceIntent?.let(context.applicationContext::stopService)
            playerServiceIntent = null
        }
        updateHasPlayer(PlayerCreationState.EMPTY)
        lastId = null

    }

    private fun stopPodcastUIState() {
        if (currentId != null) {
            playerUIFlow.update {
                it.copy(
                    playState = PlayState.STOP,
                )
            }
        }
    }

    override suspend fun setAudio(id: Int, context: Context?): SetAudioResponse {
        // An existing playback is stopped before switching.
        if (currentId != null && !playerIsNotCreated())
            stopPlayer()
        // currentId is kept only when it already equals id; otherwise it is cleared.
        if (currentId == null || currentId != id) currentId = null
        val audioFromCache = cachedAudio[id]
        if (audioFromCache != null) {
            currentId = id
            Log.e("audio", "cachedAudio $id")
            if (loadAfterCheckStatus(audioFromCache, context, id)) {
                return SetAudioResponse.TRUE
            }
        }
        // A cached entry that can no longer be played is reloaded from the repository
        Log.e("audio", "getById $id")
        // A podcast the repository does not know yields FALSE.
        val podcastDto = podcastsRepository.getById(id) ?: return SetAudioResponse.FALSE
        Log.e("audio", "getById success $id")
        if (loadAfterCheckStatus(podcastDto, context, id)) {
            return SetAudioResponse.TRUE
        }
        // Reached when access is denied or the podcast has no voice URL; suspends until the event
        // is collected.
        _subscribeEvents.send(1)
        return SetAudioResponse.NON_SUBSCRIBED
    }

    private suspend fun loadAfterCheckStatus(
        podcast: PodcastDTO,
        context: Context?,
        id: Int
    ): Boolean {
        val accessibility = podcastsRepository.checkAccessibility(podcast)
        var result = false
        // DENIED skips loading; SHORT streams the URL, and any other type goes through the
        // download path.
        if (accessibility != AccessibilityType.DENIED) {
            Log.e("audio", "set audio accessed")
            // With a null context no player is created here.
            if (playerIsNotCreated()) {
                Log.e("audio", "set audio player not created")
                withContext(Dispatchers.Main) {
                    context?.let {
                        createPlayer(it)
                    }
                }
            }
            val isShort = accessibility == AccessibilityType.SHORT
            currentId = id
            // Only short podcasts are cached, because they are always streamed from the URL.
            if (isShort) cachedAudio[id] = podcast
            result = loadPodcastFileAndPlay(podcast,isShort)
        }
        Log.e("audio", "loadAfterCheckStatus $id $result")
        return result
    }

    private suspend fun loadPodcastFileAndPlay(podcast: PodcastDTO, isShort: Boolean = false): Boolean {
        // Only the first voice is used; with no voice this returns false, which setAudio reports
        // as NON_SUBSCRIBED.
        val voiceUrl = podcast.voices?.firstOrNull()?.url ?: return false
        val id = podcast.id
        val currentImage = podcast.image.getImageUrlByType()
        playerUIFlow.update {
            it.copy(
            currentSongData = PlayerPodcastData(
                id = id,
                image = currentImage,
                isShort = isShort,
                source = podcast.source,
                title = podcast.title,
                description = podcast.description,
            ),
        ) }
        if (isShort) {
            loadAudioFromPath(voiceUrl, id)
            return true
        } else {
            Log.e("audio", "download ${podcast.id}")
            // If this gives no path, the voice URL is streamed instead, so the method returns true
            // either way.
            val path = filesRepository.downloadOrGetFile(
                voiceUrl,
                downloadScope = downloadScope
            )
            if (path != null) {
                loadAudioFromPath(path, id)
                return true
            } else
                loadAudioFromPath(voiceUrl, id)
        }
        return true
    }
    private val downloadScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    private fun loadAudioFromPath(path: String, id: Int) {
        // Clearing first leaves the player with this one item only.
        stopPlayer()
        runInMain { player.clearMediaItems() }
        prepareCurrentAudioSource(path, id)
    }

    override fun playerIsPrepared() = ::player.isInitialized && playerUIFlow.value.hasPlayer == PlayerCreationState.CREATED
    override fun playerIsInitialized() = ::player.isInitialized
    override fun playerIsNotCreated() = playerUIFlow.value.hasPlayer == PlayerCreationState.EMPTY

    /**
     * Shares lock with destroyPlayer.
     */
    override fun hasPlayer() = synchronized(lock) { playerServiceIntent != null }

    override fun isPlaying(): Boolean {
        return if (::player.isInitialized) player.isPlaying else false
    }

    private fun prepareCurrentAudioSource(path: String, id: Int) {
        val factory =
            if (URLUtil.isNetworkUrl(path))
                playerUrlFactory
            else playerLocalFileFactory
        val newAudioSource = ProgressiveMediaSource.Factory(factory)
            .createMediaSource(
                MediaItem.Builder().setUri(Uri.parse(path))
                    .setMediaId(id.toString())
                    .build()
            )
        // Reads the saved position and speed index, then adds, prepares and seeks on main. For
        // example, 90000 and index 2 start at 1:30 at 1.5x.
        coroutineScope.launch {
            val time = settingsRepository.lastPodcastTime(id)
            val speed = settingsRepository.playerSpeed()
            withContext(Dispatchers.Main) {
                player.addMediaSource(newAudioSource)
                durationSet = false
                player.prepare()
                player.setPlaybackSpeed(speeds[speed])
                player.playWhenReady = true
                player.seekTo(time)
            }
        }
    }

    override fun play() { runInMain { player.play() } }

    override fun changeSpeed(speed: Int) {
        // Unlike the other controls this calls the player directly, so the caller has to be on the
        // player's application thread.
        player.setPlaybackSpeed(speeds[speed])
    }

    override fun pause() {
        runInMain { player.pause() }
    }

    override fun seekToProgress(progress: Float) {
        // progress is a fraction of the duration; 0.5 of 600000 ms seeks to 300000.
        runInMain { player.seekTo((playerUIFlow.value.currentMaxTime * progress).roundToLong()) }
    }

    /**
     * Marking the player EMPTY makes the next setAudio call createPlayer, which reuses the
     * existing player while the service intent is still set.
     */
    override fun stop() {
        stopPlayer()
        currentId = null
        updateHasPlayer(PlayerCreationState.EMPTY)
    }
    private fun stopPlayer() {
        // Stops the progress loop so position updates stop during the switch.
        progressUpdateListener?.cancel()
        runInMain {
            // The player is stopped unless it is already idle.
            if (player.playbackState != Player.STATE_IDLE)
                player.stop()
        }
        // Sets STOP only while an id is set.
        stopPodcastUIState()
    }

    override fun stopAndDestroyPlayer(context: Context) {
        // Stopping first clears the id and progress before the player is released.
        this.stop()
        destroyPlayer(context)
    }

    override fun setPlaylist(list: List<Int>) {
        playlist.clear()
        playlist.addAll(list)
    }

    override fun nextAudio(context: Context?) {
        val id = currentId
        if (id != null) {
            val indexOf = playlist.indexOf(id)
            // An id missing from the list gives -1, which plays the first entry of a non-empty
            // list; for an empty list or the last item nothing happens.
            if (indexOf < playlist.size - 1) {
                playlistScope.launch {
                    setAudio(playlist[indexOf + 1], context)
                }
            }
        }
    }

    override fun getPlayer(): Any? = if (::player.isInitialized) player else null

    /**
     * Returns at once; the block runs later on the main thread.
     */
    private fun runInMain(block: () -> Unit) {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                block.invoke()
            }
        }
    }
}
