/*
 * A single shared view model sits between the audio player screen and the player control supplied
 * by ConnectorModule. It turns UI calls into player commands and mirrors the player's state back
 * through state flows. At start it loads the saved speed and collects the player state, copying
 * playback fields into the UI state, deriving a progress fraction and dividing both timings by
 * 1000. During a seek the locked flag makes that collector skip updates, so the slider keeps the
 * user's value until a delayed job performs the seek and clears the flag a second later.
 */
package ru.melvono.kiozk.audio.core

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlin.math.roundToLong

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerEvent
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerControl
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerProgressState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState
import ru.melvono.kiozk.modulesconnector.interfaces.SetAudioResponse
import ru.melvono.kiozk.modulesconnector.startDelayedJob

/**
 * As an object, one instance and one viewModelScope are shared by every caller.
 */
object AudioPlayerViewModelImpl : ViewModel(), AudioPlayerViewModel {

    /**
     * Must be assigned before openArticleReaderFromPlayer runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var openArticleReaderAction: ((Int?, Int, String, Long) -> Unit)

    override var onFullScreenChange: (() -> Unit)? = null

    // Set while the user seeks, so player updates don't overwrite the slider position
    private var locked = false

    /**
     * Holds the pending seek so that a newer slider move can cancel it.
     */
    private var sliderJob: Job? = null

    private val _currentProgress = MutableStateFlow(0f)
    override val currentProgress: StateFlow<Float> get() = _currentProgress.asStateFlow()

    private val _currentPlayerSpeed = MutableStateFlow(0)
    override val currentPlayerSpeed: StateFlow<Int> get() = _currentPlayerSpeed.asStateFlow()

    override val playerState: StateFlow<PlayerState> get() = playerControl.playerUIState()
    private val _playerUIState = MutableStateFlow(PlayerUIState())
    override val playerUIState: StateFlow<PlayerUIState> get() = _playerUIState.asStateFlow()

    override val playerPaddingState: StateFlow<Float> get() = playerControl.playerPaddingState()

    override val playerSubscribeEvents: Flow<Int> get() = playerControl.subscribeEvents()

    private val _playerTimingsState = MutableStateFlow(PlayerProgressState())
    override val playerTimingsState: StateFlow<PlayerProgressState> get() = _playerTimingsState.asStateFlow()

    /**
     * Property initializers run in declaration order, so this is set before the init block below
     * reads it through the playerState getter.
     */
    private val playerControl: PlayerControl = ConnectorModule.playerControl

    init {
        launchIO(viewModelScope) {
            _currentPlayerSpeed.update { ConnectorModule.settingsRepository.playerSpeed() }
        }
        // Runs for the life of viewModelScope and is the only place that copies player state into
        // the UI state, progress and timing flows.
        launchIO (viewModelScope) {
            playerState.collect { s ->
                if (locked) return@collect
                _playerUIState.update {
                    it.copy(
                        hasPlayer = s.hasPlayer,
                        isAnimated = s.isAnimated,
                        playState = s.playState,
                        currentSongData = s.currentSongData
                    )
                }
                // For example, currentTime 30000 and currentMaxTime 120000 give progress 0.25 and
                // timings of 30 and 120.
                val progress = getCheckedValue(s.currentTime, s.currentMaxTime)
                    _currentProgress.update { progress }
                _playerTimingsState.update {
                    it.copy(s.currentTime / 1000, s.currentMaxTime / 1000)
                }
            }
        }
    }

    /**
     * A zero divisor gives 0, and a ratio outside 0 to 1 also gives 0 rather than being clamped,
     * so 130 over 100 shows as 0.
     */
    private fun getCheckedValue(dividend: Long, divisor: Long): Float {
        if (divisor == 0L) return 0f
        val result = dividend.toFloat() / divisor
        return if (result < 0.0f || result > 1.0f) {
            0f
        } else result
    }

    /**
     * Keeps the returned job in sliderJob so that seekToProgressUI can cancel it.
     */
    private fun createSliderJob(action: suspend () -> Unit) {
        sliderJob = startDelayedJob { action() }
    }

    private fun setPlaylist(playlist: List<Int>) {
        playerControl.setPlaylist(playlist)
        _playerUIState.update { it.copy(playList = playlist.toMutableList()) }
    }

    /**
     * Tapping the track that is already current toggles play and pause. Any other id is loaded,
     * and it plays and updates the playlist only when setAudio returns TRUE.
     */
    override fun setAudioAndPlay(id: Int, playlist: List<Int>, refreshPlaylist: Boolean, context: Context) {
        viewModelScope.launch {
            val currentId = playerControl.currentId
            if (currentId != null && currentId == id) {
                playPauseAudio()
            } else {
                when (playerControl.setAudio(id, context)) {
                    SetAudioResponse.TRUE -> {
                        playAudio()
                        if (refreshPlaylist) {
                            setPlaylist(playlist)
                        }
                    }
                    else -> { }
                }
            }
        }
    }

    override fun setAudioAndPlay(id: String, context: Context) {
        launchIO(viewModelScope) {
            // If the slug lookup returns null, nothing happens; otherwise the podcast plays as a
            // one-item playlist.
            val songsData = ConnectorModule.podcastRepository.getBySlug(id)
            songsData?.let { data ->
                setAudioAndPlay(data.id, context = context, playlist = listOf(data.id), refreshPlaylist = true)
            }
        }
    }

    private fun playAudio() {
        if (playerControl.playerIsPrepared())
            playerControl.play()
    }

    /**
     * The speed flow updates at once, while saving the speed and applying it to the player happen
     * in the coroutine.
     */
    override fun updateCurrentPlayerSpeed(speed: Int) {
        viewModelScope.launch {
            ConnectorModule.settingsRepository.playerSpeed(speed)
            playerControl.changeSpeed(speed)
        }
        _currentPlayerSpeed.update { speed }
    }

    override fun destroyPlayer(context: Context) {
        // Returns early when no player exists, so there is nothing to stop.
        if (playerControl.playerIsNotCreated()) return
        launchIO (viewModelScope) { playerControl.stopAndDestroyPlayer(context) }
    }

    override fun showPlayer() {
        launchIO(viewModelScope) {
            // Opening waits 500 ms, while hidePlayer closes the player with no delay.
            delay(500L)
            _playerUIState.update { it.copy(isPlayerOpened = true) }
        }
    }

    override fun hidePlayer() {
        launchIO(viewModelScope) {
            _playerUIState.update { it.copy(isPlayerOpened = false) }
        }
    }

    override fun openReader() {
        launchIO(viewModelScope) {
            delay(300L)
            _playerUIState.update { it.copy(isReaderOpened = true) }
        }
    }

    override fun closeReader() {
        launchIO(viewModelScope) {
            delay(300L)
            _playerUIState.update { it.copy(isReaderOpened = false) }
        }
    }

    override fun seekToProgressUI(progress: Float) {
        locked = true
        // Cancelling the earlier job means only the latest slider position is sent to the player.
        sliderJob?.cancel()
        _currentProgress.update { progress }
        // Moves the first timing field to match the slider. For example, a maximum of 200 and
        // progress 0.5 give 100.
        _playerTimingsState.update {
            it.copy((it.currentMaxTime * progress).roundToLong())
        }
        createSliderJob {
            if (playerControl.playerIsPrepared()) {
                playerControl.seekToProgress(progress)
            }
            // Keeps the lock for a second after seeking, so player updates that still carry the
            // old time do not snap the slider back.
            delay(1000L)
            locked = false
        }
    }

    override fun playPauseAudio() {
        if (playerControl.playerIsPrepared()) {
            if (playerControl.isPlaying()) playerControl.pause() else playerControl.play()
        }
    }

    override fun handleEvent(event: AudioPlayerEvent) {
        when (event) {
            // Flips the open state based on its current value rather than setting it.
            AudioPlayerEvent.ToggleVisibilityEvent -> _playerUIState.update { it.copy(isPlayerOpened = !it.isPlayerOpened) }
            is AudioPlayerEvent.OnReduceTapEvent -> destroyPlayer(event.context)
        }
    }

    override fun forward() {
        if (playerControl.playerIsPrepared()) playerControl.forward()
    }

    override fun rewind() {
        if (playerControl.playerIsPrepared()) playerControl.rewind()
    }

    override fun openArticleReaderFromPlayer(
        issueId: Int?,
        articleId: Int,
        source: String,
        delayBeforeLoad: Long
    ) {
        // Forwards the arguments unchanged to the action the host assigned.
        openArticleReaderAction.invoke(issueId, articleId, source, delayBeforeLoad)
    }
}
