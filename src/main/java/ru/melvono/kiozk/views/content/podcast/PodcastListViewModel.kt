/*
 * Keeps a paged list of podcast ids in a StateFlow that the view observes, filled from the podcast
 * repository or replaced all at once. loadNext checks the network, then loadPodcasts marks
 * loading, fetches the next page in the scope and appends its ids, while each fetched DTO is
 * pushed into its cell view model. reload bumps a generation counter so late responses and
 * end-of-list callbacks from older requests are ignored, resets to the base state and loads again.
 */
package ru.melvono.kiozk.views.content.podcast

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.MutableStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.interfaces.PodcastRepository
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionOrCacheAndInvoke
import ru.melvono.kiozk.views.content.ListViewModel

class PodcastListViewModel(
    listId: String,
    private val baseState: PodcastListState,
    private val viewModifier: PodcastListModifier,
    override val contentLoaded: (Any) -> Unit = {},
    private val clickListener: (String) -> Unit
): ListViewModel(listId, baseState, viewModifier, contentLoaded) {

    var podcastRepository: PodcastRepository = ConnectorModule.podcastRepository

    private val _state =
        MutableStateFlow<PodcastListState>(baseState)
    val state: StateFlow<PodcastListState> = _state.asStateFlow()

    // Set by the repository's reachMaxCount callback; loadPodcasts stops when either this or the
    // state flag is true.
    var reachMax = baseState.reachMax

    // Changed only by reload; each request captures it at start to detect that it went stale.
    private var requestGeneration = 0

    fun checkIfLoadedAndClick(podcastId: Int, onClick: (Int) -> Unit) {
        scope.launch {
            checkConnectionOrCacheAndInvoke({
                podcastRepository.hasInDb(podcastId)
            }, {
                onClick(podcastId)
            })
        }
    }

    val podcastIds: List<Int>
        get() = state.value.data

    fun addPodcast(id: Int) {
        // Works on a copy so the list held by the current state is never mutated; the new id goes
        // first and duplicates are not checked.
        val stateData = ArrayList(state.value.data)
        stateData.add(0, id)
        _state.update {
            it.copy(
                data = stateData
            )
        }
    }

    fun removePodcast(id: Int) {
        val stateData = ArrayList(state.value.data)
        stateData.removeAll { it == id }
        _state.update {
            it.copy(
                data = stateData
            )
        }
    }

    fun setPodcasts(response: List<PodcastDTO>) {
        scope.launch {
            // update may retry its lambda under contention, so the cell updates and
            // baseContentLoaded here can run more than once.
            _state.update {
                response.forEach { podcast ->
                    PodcastCellViewModel.get(podcast.id).update(podcast)
                }
                baseContentLoaded(response)
                // Marking reachMax true in state blocks further paging until reload restores
                // baseState.
                it.copy(
                    loading = false,
                    reachMax = true,
                    pageCount = it.pageCount + 1,
                    data = ArrayList(response.map { podcast ->
                        podcast.id
                    })
                )
            }
        }
    }

    fun loadPodcasts() {
        if (_state.value.loading || reachMax || _state.value.reachMax) return

        _state.update {
            it.copy(
                loading = true
            )
        }

        val generation = requestGeneration
        scope.launch {
            val response: List<PodcastDTO> = podcastRepository.getList(
                viewModifier,
                viewModifier.perPage,
                _state.value.pageCount,
                reachMaxCount = {
                    if (generation == requestGeneration) reachMax = true
                }
            ) ?: emptyList()

            // If reload ran while this request was in flight, its result is dropped and the reset
            // state is kept.
            if (generation != requestGeneration) return@launch

            _state.update {
                baseContentLoaded(response)
                response.forEach { podcast ->
                    PodcastCellViewModel.get(podcast.id).update(podcast)
                }
                it.copy(
                    loading = false,
                    reachMax = reachMax,
                    pageCount = it.pageCount + 1,
                    data = ArrayList(it.data).apply { addAll(response.map { podcast ->
                        podcast.id
                    }) }
                )
            }
        }
    }

    override fun hasData(): Boolean {
        return state.value.data.isNotEmpty()
    }
    override fun loadNext() {
        // Offline, nothing is requested and the loading flag stays as it was.
        if (!ConnectorModule.networkStatusListener.isConnected()) return

        loadPodcasts()
    }
    override fun reload() {
        // Incremented before the reset so an in-flight request sees the mismatch and discards its
        // result.
        requestGeneration++
        _state.update {
            baseState
        }
        reachMax = false
        loadNext()
    }
    override fun destroy() {}
}
