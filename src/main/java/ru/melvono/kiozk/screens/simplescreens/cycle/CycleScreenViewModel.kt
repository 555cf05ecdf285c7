/*
 * Builds the view model for one cycle's screen from its navigation args. It reads the cycle id,
 * gets that cycle's cell view model and creates a paged podcast list tied to the same id. The
 * screen state starts with the menu hidden and is exposed read-only. On construction it launches
 * an IO coroutine that sends an analytics action built from the cycle state's id and title.
 */
package ru.melvono.kiozk.screens.simplescreens.cycle

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.cycle.CycleCellViewModel
import ru.melvono.kiozk.views.content.cycle.CycleState
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.launchIO

class CycleScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any> = emptyMap()
) : NavigationViewModel(args, connectionHolder) {
    /**
     * The cast throws if cycleId is missing or not an Int; openCycle stores an Int under this key.
     */
    private val cycleId = args["cycleId"] as Int

    val cycleViewModel: CycleCellViewModel = CycleCellViewModel.get(cycleId)

    private val _state = MutableStateFlow(CycleScreenState())
    val state: StateFlow<CycleScreenState> = _state.asStateFlow()

    val podcastsViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "PodcastsFromCycle_${cycleId}",
            baseState = PodcastListState(),
            viewModifier = PodcastListModifier(cycleId.toString(), perPage = 8),
            contentType = ContentType.PODCAST
        )

    init {
        launchIO(viewModelScope) {
            // Both casts throw if the cell's current state is not a CycleState.
            ConnectorModule.analyticManager.sendAction(
                "OPEN_PODCAST_CYCLE",
                mapOf("slug" to "${(cycleViewModel.state.value as CycleState).id} ${(cycleViewModel.state.value as CycleState).title}")
            )
        }
    }
}
