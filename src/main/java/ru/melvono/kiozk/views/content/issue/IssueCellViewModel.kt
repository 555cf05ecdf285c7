/*
 * Backs a single issue cell, with one shared instance per issue id. On creation it watches the
 * repository's cached list and reports whether this issue is in it. It exposes the cell content,
 * favourite status and follow status as read-only flows. Toggling favourite or follow moves the
 * status to PROCESS, sends a repository request, then sets it from the reply. update merges an
 * IssueDTO into these flows: local data only fills gaps, while remote data overwrites.
 */
package ru.melvono.kiozk.views.content.issue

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
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByTypeExcluded
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChange
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.content.BaseCellViewModel
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.content.SuspendBoolStatus.FALSE
import ru.melvono.kiozk.views.content.SuspendBoolStatus.PROCESS
import ru.melvono.kiozk.views.content.SuspendBoolStatus.TRUE
import ru.melvono.kiozk.views.launchIO

/**
 * The constructor is private, so instances come only from get, which keeps one per issue id.
 */
class IssueCellViewModel private constructor(
    private val issueId: Int
) : BaseCellViewModel<IssueDTO, IssueCellState>() {
    companion object {
        /**
         * Entries are added here and never removed, so an instance is kept for as long as the
         * companion object lives.
         */
        private val cellViewModels = HashMap<Int, IssueCellViewModel>()
        fun get(issueId: Int): IssueCellViewModel {
            // Repeated calls with the same id return the same instance, so every cell for one
            // issue shares the same flows.
            return cellViewModels.getOrPut(issueId) { IssueCellViewModel(issueId) }
        }
    }
    private val _state: MutableStateFlow<IssueCellState> = MutableStateFlow(IssueCellState())
    val state: StateFlow<IssueCellState> = _state.asStateFlow()
    private val _favStatus: MutableStateFlow<SuspendBoolStatus> = MutableStateFlow(FALSE)
    val favStatus: StateFlow<SuspendBoolStatus> = _favStatus.asStateFlow()
    private val _followStatus: MutableStateFlow<SuspendBoolStatus> = MutableStateFlow(FALSE)
    val followStatus: StateFlow<SuspendBoolStatus> = _followStatus.asStateFlow()
    private val issuesRepository = ConnectorModule.issueRepository
    init {
        listenScope.launch {
            // collectLatest drops work on a list that is superseded by a newer one; each list
            // passes true exactly when one of its elements has this issue's id.
            issuesRepository.cachedList().collectLatest { list ->
                updateCache(list.firstOrNull { it.id == issueId } != null)
            }
        }
    }
    override fun downloadToCache(skipDialog: Boolean) {
        launchIO(viewModelScope) {
            // If the network check fails, no download job is started and currentDownloadJob stays
            // unchanged.
            if (!checkNetworkStatus(skipDialog)) return@launchIO
            currentDownloadJob = updateScope.launch {
                issuesRepository.download(
                    issueId, processCallback, successCallback
                ) {
                    // Every download error cancels the download first; only after that is
                    // NO_ACCESS singled out.
                    cancelDownloading()
                    // Code 1 asks the user to subscribe
                    if (it == ContentErrors.NO_ACCESS)
                        Actions.openSubscriptionAction()
                }
            }
        }
    }
    fun share() {
        launchIO(viewModelScope) {
            _shareStatus.update { PROCESS }
            issuesRepository.share(issueId)?.let {
                // Switches to the Main dispatcher for the share action, while the repository call
                // itself stays on IO.
                withContext(Dispatchers.Main) {
                    Actions.shareAction(it)
                }
            }
            _shareStatus.update { TRUE }
        }
    }
    fun follow() {
        val initialValue = followStatus.value
        // Ignores taps while a request is pending, so only one follow request runs at a time.
        if (initialValue == PROCESS) return
        _followStatus.update { PROCESS }
        // The target is the opposite of the prior value: FALSE sends follow = true, and TRUE sends
        // follow = false.
        followRequest(initialValue == FALSE)
    }
    private fun followRequest(follow: Boolean) {
        // With no magazineId yet, no request is sent and the status returns to its prior value.
        if (state.value.magazineId == null) _followStatus.update { if (follow) FALSE else TRUE }
        state.value.magazineId?.let { magazineId ->
            launchIO(viewModelScope) {
                val aimedFollow = issuesRepository.follow(FollowStatusChange(magazineId, follow))
                _followStatus.update {
                    // The returned Boolean decides whether the requested state is kept: follow =
                    // true with a true reply gives TRUE, while a false reply gives FALSE, the
                    // prior value; for an unfollow, a false reply gives TRUE.
                    if (follow.xor(aimedFollow)) FALSE else TRUE
                }
            }
        }
    }
    fun fav() {
        val initialValue = favStatus.value
        // Same guard as follow: a pending favourite request blocks new taps.
        if (initialValue == PROCESS) return
        _favStatus.update { PROCESS }
        favRequest(initialValue == FALSE)
    }
    private fun favRequest(fav: Boolean) {
        launchIO(viewModelScope) {
            val aimedFav = issuesRepository.fav(FavStatusChange(issueId, fav))
            _favStatus.update {
                // Same xor rule as follow: a true reply sets the requested state, and a false
                // reply restores the one shown before the tap.
                if (fav.xor(aimedFav)) FALSE else TRUE
            }
        }
    }
    override fun removeFromCache() {
        updateScope.launch {
            issuesRepository.remove(issueId)
        }
    }
    override suspend fun getInstanceFromRepository(): IssueDTO? {
        return issuesRepository.getById(issueId, true)
    }
    override fun update(instance: IssueDTO, local: Boolean) {
        // A local instance can only raise the status to TRUE and otherwise keeps the current
        // value, even PROCESS; a remote instance sets TRUE or FALSE outright.
        _favStatus.update { favState ->
            if (local) {
                if (instance.inFavorite == true) TRUE else favState
            } else {
                if (instance.inFavorite == true) TRUE else FALSE
            }
        }
        _followStatus.update { followState ->
            if (local) {
                if (instance.isFollowed == true) TRUE else followState
            } else {
                if (instance.isFollowed == true) TRUE else FALSE
            }
        }
        _state.update {
            // Local merge: fields already set win, and the instance only fills nulls (title "A"
            // stays even if the instance says "B"); flags are OR'd, so they never turn off;
            // isFree, boughtType and boughtTo always come from the instance.
            if (local) {
                val newImage = instance.cover?.getImageUrlByType()
                val newImageExcluded = instance.cover?.getImageUrlByTypeExcluded()
                it.copy(
                    id = issueId,
                    image = it.image ?: newImage,
                    subImage = it.subImage ?: newImageExcluded,
                    title = it.title ?: instance.magazineName,
                    date = it.date ?: instance.date,
                    description = it.description ?: instance.description,
                    hasAudioEpisodes = it.hasAudioEpisodes || instance.hasAudioEpisodes,
                    hasArticles = it.hasArticles || instance.hasArticles,
                    magazineId = it.magazineId ?: instance.magazineId,
                    isFree = instance.isFree,
                    boughtType = instance.boughtType.nonNull(),
                    boughtTo = instance.boughtTo.nonNull()
                )
            } else {
                // Remote merge: images, flags and magazineId are replaced even by null or false,
                // while title, date and description fall back to the old value only when the
                // instance's value is null.
                val newImage = instance.cover?.getImageUrlByType()
                val newImageExcluded = instance.cover?.getImageUrlByTypeExcluded()
                it.copy(
                    id = issueId,
                    image = newImage,
                    subImage = newImageExcluded,
                    title = instance.magazineName ?: it.title,
                    date = instance.date ?: it.date,
                    description = instance.description ?: it.description,
                    hasAudioEpisodes = instance.hasAudioEpisodes,
                    hasArticles = instance.hasArticles,
                    magazineId = instance.magazineId,
                    isFree = instance.isFree,
                    boughtType = instance.boughtType.nonNull(),
                    boughtTo = instance.boughtTo.nonNull()
                )
            }
        }
    }
    override fun likeRequest(likeValue: Int) {
    }
}
