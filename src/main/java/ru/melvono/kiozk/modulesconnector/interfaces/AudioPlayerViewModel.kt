package ru.melvono.kiozk.modulesconnector.interfaces

import android.content.Context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AudioPlayerViewModel {
    val playerUIState: StateFlow<PlayerUIState>
    val playerPaddingState: StateFlow<Float>
    val playerSubscribeEvents: Flow<Int>
    val currentPlayerSpeed: StateFlow<Int>
    val playerState: StateFlow<PlayerState>
    val playerTimingsState: StateFlow<PlayerProgressState>
    val currentProgress: StateFlow<Float>
    /**
     * The host assigns this callback; only the issue id is nullable.
     */
    var openArticleReaderAction: (issueId: Int?, articleId: Int, slug: String, currentTime: Long) -> Unit

    /**
     * Called by the player panel when its cross is tapped in full screen; null when nobody listens.
     */
    var onFullScreenChange: (() -> Unit)?

    /**
     * playlist defaults to just id; refreshPlaylist has no default, so skipping playlist needs
     * named arguments.
     */
    fun setAudioAndPlay(id: Int, playlist: List<Int> = listOf(id), refreshPlaylist: Boolean, context: Context)
    fun seekToProgressUI(progress: Float)
    fun updateCurrentPlayerSpeed(speed: Int)
    fun playPauseAudio()
    fun playPause() = playPauseAudio()
    fun handleEvent(event: AudioPlayerEvent)
    fun forward()

    fun rewind()
    fun destroyPlayer(context: Context)

    /**
     * String-id overload; it takes no playlist or refresh flag.
     */
    fun setAudioAndPlay(id: String, context: Context)

    fun openArticleReaderFromPlayer(issueId: Int?, articleId: Int, source: String, delayBeforeLoad: Long = 0)

    fun closeReader()

    fun showPlayer()
    fun hidePlayer()

    fun openReader()
}
