/*
 * Pages cycles into a list of ids and pushes each cycle's details into its shared
 * CycleCellViewModel. loadCycles skips when offline, already loading or exhausted, marks loading,
 * fetches the current page in scope and appends its ids. setCycles takes an already fetched list
 * and replaces the ids instead. Exhaustion is tracked both in the reachMax field and in the state
 * copy.
 */
package ru.melvono.kiozk.views.content.cycle

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.CycleDTO
import ru.melvono.kiozk.modulesconnector.interfaces.CycleRepository
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.views.content.ListViewModel

class CycleListViewModel(
    listId: String,
    private val baseState: CycleListState,
    private val viewModifier: CycleListModifier,
    override val contentLoaded: (Any) -> Unit = {}
): ListViewModel(
    listId,
    baseState,
    viewModifier,
    contentLoaded,
) {

    private var cycleRepository: CycleRepository = ConnectorModule.cyclesRepository

    private val _state = MutableStateFlow(baseState)
    val state:StateFlow<CycleListState> = _state.asStateFlow()

    // Kept apart from state so the repository callback and the maxCount check can set it before
    // the state copy is built; reload clears it.
    var reachMax = baseState.reachMax

    fun setCycles(response: List<CycleDTO>) {
        scope.launch {
            // update can re-run this lambda if state changes concurrently, which would repeat the
            // side effects inside it.
            _state.update { currentState ->

                baseContentLoaded(response)

                response.forEach { cycleDTO ->
                    val cycleViewModel = CycleCellViewModel.get(cycleDTO.id)
                    cycleViewModel.updateCycle(cycleDTO)
                }

                // Replaces the ids and marks the state complete, but leaves the reachMax field
                // unchanged.
                currentState.copy(
                    loading = false,
                    reachMax = true,
                    pageCount = currentState.pageCount + 1,
                    data = ArrayList<Int>(response.map { cycleDTO -> cycleDTO.id }),
                )
            }
        }
    }

    fun loadCycles() {
        if (!ConnectorModule.networkStatusListener.isConnected()) {
            return
        }

        if (_state.value.loading || reachMax || _state.value.reachMax) {
            return
        }

        _state.update { currentState ->
            currentState.copy(
                loading = true
            )
        }

        scope.launch {

            // Sends the page number from state, starting at 1; a null result is treated as an
            // empty page.
            val response: List<CycleDTO> = cycleRepository.getList(
                viewModifier,
                viewModifier.perPage,
                state.value.pageCount,
                null,
                { reachMax = true }
            ) ?: emptyList()

            _state.update { currentState ->

                baseState.maxCount?.let { max ->
                    if (currentState.data.size + response.size > max) {
                        reachMax = true
                    }
                }

                baseContentLoaded(response)

                response.forEach { historyCycleDTO ->
                    val cycleViewModel = CycleCellViewModel.get(historyCycleDTO.id)
                    cycleViewModel.updateCycle(historyCycleDTO)
                }

                currentState.copy(
                    loading = false,
                    reachMax = reachMax,
                    pageCount = currentState.pageCount + 1,
                    data = ArrayList(currentState.data).apply {
                        addAll(response.map { cycleDTO -> cycleDTO.id })
                    }
                )
            }
        }
    }

    override fun hasData(): Boolean {
        return !state.value.data.isEmpty()
    }

    override fun loadNext() {
        loadCycles()
    }

    override fun reload() {
        _state.update {
            baseState
        }
        // The field must be cleared as well, or loadCycles would still return early.
        reachMax = false
        loadNext()
    }

    override fun destroy() {

    }

}
