/*
 * Keeps one state holder per cycle id, so every list that shows the same cycle observes the same
 * cell state. Lists fetch the holder with get and push fresh CycleDTO data through updateCycle,
 * which is the only way state changes; cells collect state.
 */
package ru.melvono.kiozk.views.content.cycle

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.dto.CycleDTO

class CycleCellViewModel private constructor() : ViewModel() {

    companion object {
        /**
         * Keyed by the id as a string; entries are added by get and never removed here, so each
         * instance lives as long as the companion.
         */
        private val cellViewModels: HashMap<String, CycleCellViewModel> = hashMapOf()

        fun get(cycleId: Int): CycleCellViewModel {
            var viewModel = cellViewModels[cycleId.toString()]
            if (viewModel == null) {
                viewModel = CycleCellViewModel()
                cellViewModels[cycleId.toString()] = viewModel
            }
            return viewModel
        }
    }

    private val _state = MutableStateFlow(CycleState())
    val state:StateFlow<CycleState> = _state.asStateFlow()

    fun updateCycle(cycle: CycleDTO) {
        _state.update { currentState ->
            currentState.copy(
                id = cycle.id,
                image = cycle.image,
                imageTablet = cycle.imageTablet,
                title = cycle.title,
                subcategory = cycle.categoryTitle,
                description = cycle.description,
                podcastsCount = cycle.podcastsCount,
                podcastsCountNew = cycle.podcastsCountNew,
                podcastsDuration = cycle.podcastsDuration,
            )
        }
    }

}
