/*
 * Holds the display state of one podcast cell, with exactly one view model per podcast id handed
 * out by the companion's get and getChecked. On creation it subscribes to three sources: the
 * repository's cached list (whether this podcast is present), the settings repository (listened
 * flag and saved position) and the player UI state (progress and play/pause/stop for this
 * podcast). Repository data arrives through update(), which the base class drives after
 * loadFromRepository, and all changes go into one MutableStateFlow read through state. User
 * actions (share, download, remove, rating, like) call the repositories and then adjust the same
 * state.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByTypeExcluded
import ru.melvono.kiozk.modulesconnector.interfaces.PlayState
import ru.melvono.kiozk.modulesconnector.interfaces.PodcastRepository
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.content.BaseCellViewModel
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.launchIO
import kotlin.math.max

/**
 * The constructor is private, so the companion's map is the one place instances come from.
 */
class PodcastCellViewModel private constructor(private val podcastId: Int) :
    BaseCellViewModel<PodcastDTO, PodcastCellState>() {

    private val _state = MutableStateFlow(PodcastCellState())
    val state: StateFlow<PodcastCellState> = _state.asStateFlow()

    /**
     * update() is what sets id to podcastId, so an id of 0 means no repository data has reached
     * this instance yet and a load is started.
     */
    fun checkViewModel() {
        if (state.value.id == 0) {
            loadFromRepository()
        }
    }

    private val podcastsRepository: PodcastRepository = ConnectorModule.podcastRepository
    private val settingsRepository: SettingsRepository = ConnectorModule.settingsRepository

    init {

        listenScope.launch {
            // Passes true to updateCache whenever any cached podcast has this id; collectLatest
            // drops the check for an older list once a newer one arrives.
            podcastsRepository.cachedList().collectLatest { audioPodcastDTO ->
                updateCache(audioPodcastDTO.any { it.id == podcastId })
            }
        }

        viewModelScope.launchIO {
            if (settingsRepository.isPodcastListened(podcastId)) {
                _state.update {
                    it.copy(listened = true)
                }
            }
            // The saved position is in milliseconds and the state keeps seconds, e.g. 90500
            // becomes 90.5f.
            val lastTime = settingsRepository.lastPodcastTime(podcastId).toFloat() / 1000
            _state.update {
                it.copy(currentTime = lastTime)
            }
        }

        viewModelScope.launchIO {
            // Only player states whose current song id equals podcastId touch this cell. Progress
            // is handed on first, then the play state picks the animated or plain variant for PLAY
            // and PAUSE, while STOP always ends with buttonAnimated false. Any other play state
            // leaves playState as it is.
            ConnectorModule.playerControl.playerUIState().collectLatest {
                it.currentSongData?.let { songComponentData ->
                    if (songComponentData.id == podcastId) {
                        val currentTime = it.currentTime
                        val currentMaxTime = it.currentMaxTime
                        updateCurrentProgress(currentTime, currentMaxTime)
                        if (it.playState == PlayState.PLAY && it.isAnimated) {
                            playPodcastStateAnimated()
                        } else if (it.playState == PlayState.PLAY && !it.isAnimated) {
                            playPodcastState()
                        } else if (it.playState == PlayState.PAUSE && it.isAnimated) {
                            pausePodcastStateAnimated()
                        } else if (it.playState == PlayState.PAUSE && !it.isAnimated) {
                            pausePodcastState()
                        } else if (it.playState == PlayState.STOP) {
                            stopPodcastState()
                        }
                    }
                }
            }
        }
    }

    fun animateButton(animate: Boolean) {
        _state.update { it.copy(buttonAnimated = animate) }
    }

    fun updateCurrentProgress(currentTime: Long, currentMaxTime: Long) {
        viewModelScope.launch {
            // Progress is only saved and shown while this cell's own state is PLAY.
            if (state.value.playState != PlayState.PLAY) {
                return@launch
            }
            // Counted as listened once playback is within the last 10 seconds
            val listened = currentTime + 10000 >= currentMaxTime
            // The listened flag is persisted just once, on the first call that crosses the
            // threshold; later calls skip it.
            if (listened && !state.value.listened) {
                settingsRepository.setPodcastListened(podcastId)
            }
            // The position is persisted in milliseconds on every accepted progress tick, while the
            // state stores seconds.
            settingsRepository.lastPodcastTime(podcastId, currentTime)
            _state.update {
                it.copy(
                    currentTime = currentTime / 1000f,
                    maxTime = currentMaxTime / 1000f,
                    listened = it.listened || listened
                )
            }
        }
    }


    fun share() {
        viewModelScope.launchIO {
            // The status goes to PROCESS before the request and to TRUE afterwards, even when
            // share returns null and no share action runs.
            _shareStatus.update { SuspendBoolStatus.PROCESS }
            podcastsRepository.share(podcastId)?.let {
                // The share action is run on the main dispatcher; the repository call before it
                // runs in the launchIO coroutine.
                withContext(Dispatchers.Main) {
                    Actions.shareAction(it)
                }
            }
            _shareStatus.update { SuspendBoolStatus.TRUE }
        }
    }

    fun updateDefaultColor(color: Color) {
        _state.update {
            it.copy(defaultColor = color)
        }
    }

    fun playPodcastStateAnimated() {
        _state.update {
            it.copy(playState = PlayState.PLAY, buttonAnimated = true)
        }
    }

    fun pausePodcastStateAnimated() {
        _state.update {
            it.copy(playState = PlayState.PAUSE, buttonAnimated = true)
        }
    }

    fun playPodcastState() {
        _state.update {
            it.copy(playState = PlayState.PLAY, buttonAnimated = false)
        }
    }

    fun pausePodcastState() {
        _state.update {
            it.copy(playState = PlayState.PAUSE, buttonAnimated = false)
        }
    }

    fun stopPodcastState() {
        _state.update {
            it.copy(playState = PlayState.STOP, buttonAnimated = false)
        }
    }

    override fun downloadToCache(skipDialog: Boolean) {
        viewModelScope.launchIO {
            if (checkNetworkStatus(skipDialog)) {
                // The job is kept in currentDownloadJob so the base class can refer to the running
                // download. The error callback always calls cancelDownloading, and a NO_ACCESS
                // error also opens the subscription screen.
                val downloadJob = updateScope.launch {
                    podcastsRepository.download(podcastId, processCallback, successCallback) {
                        cancelDownloading()
                        if (it == ContentErrors.NO_ACCESS) {
                            Actions.openSubscriptionAction()
                        }
                    }
                }
                currentDownloadJob = downloadJob
            }

        }
    }

    override fun removeFromCache() {
        updateScope.launch {
            podcastsRepository.remove(podcastId)
        }
    }

    fun updateScore(score: Int) {
        val ratingCount: Int
        val rating: Float
        // With an earlier user score, the old score is swapped out of the total and the count
        // stays the same (at least 1). Example: rating 4.0 over 5 ratings with old score 3 and new
        // score 5 gives (20 - 3 + 5) / 5 = 4.4.
        if (state.value.userScore != null) {
            ratingCount = max(1, state.value.ratingCount)
            val oldRating = state.value.rating.nonNull() * ratingCount
            rating = (oldRating - state.value.userScore!! + score) / ratingCount
        } else {
            // Without an earlier score, the new score joins the total and the count rises by one.
            // Example: rating 4.0 over 5 ratings with score 5 gives (20 + 5) / 6 ≈ 4.17.
            ratingCount = state.value.ratingCount + 1
            val oldRating = state.value.rating.nonNull() * state.value.ratingCount
            rating = (oldRating + score) / ratingCount
        }
        _state.update {
            it.copy(userScore = score, rating = rating, ratingCount = ratingCount)
        }
    }

    override fun update(instance: PodcastDTO, local: Boolean) {
        // The like status is taken from the DTO before the rest of the state is replaced.
        updateLikeStatus(instance.likeValue)
        // The local listened flag is kept when already true. A missing voiceTime gives a max time
        // of 0, and a missing articleId falls back to issueArticleId.
        _state.update { state ->
            state.copy(
                hasData = true,
                id = podcastId,

                image = instance.image?.getImageUrlByType(),
                subImage = instance.image?.getImageUrlByTypeExcluded(),
                source = instance.source,
                title = instance.title,
                author = instance.author,
                description = instance.description,
                maxTime = instance.voiceTime ?: 0f,

                type = instance.episodeType ?: 0,

                firstRus = instance.firstRus ?: false,
                currentTime = instance.currentTime.toFloat(),
                listened = state.listened || instance.isListened,
                articleId = instance.articleId ?: instance.issueArticleId,
                issueId = instance.issueId,
                ratingCount = instance.scoreСount.nonNull(),
                userScore = instance.userScore,
                rating = instance.rating
            )
        }
    }

    override suspend fun getInstanceFromRepository(): PodcastDTO? {
        // Asks the repository for this podcast by id, passing true as the second argument.
        return podcastsRepository.getById(podcastId, true)
    }

    override fun likeRequest(likeValue: Int) {
        viewModelScope.launchIO {
            // Only a successful like request changes the like status; a failed one just ends the
            // progress indicator with likeProgress(false).
            if (podcastsRepository.like(LikeStatusChange(podcastId, likeValue))) {
                updateLikeStatus(likeValue)
            } else {
                likeProgress(false)
            }
        }
    }

    companion object {
        /**
         * Entries are only ever added, so each podcast id keeps the same view model for as long as
         * this map holds it.
         */
        private val cellViewModels = hashMapOf<Int, PodcastCellViewModel>()
        fun get(podcastId: Int): PodcastCellViewModel {
            return cellViewModels.getOrPut(podcastId) { PodcastCellViewModel(podcastId) }
        }

        /**
         * Like get, but also starts a repository load when the instance has no data yet.
         */
        fun getChecked(podcastId: Int): PodcastCellViewModel {
            val model = get(podcastId)
            model.checkViewModel()
            return model
        }
    }

}
