/*
 * Drives a search box by publishing SearchBoxState through a read-only state flow. Typed text is
 * debounced into suggestion lookups from the search repository, and only the non-null names are
 * kept. Submitting a query sends an analytics action and, after 500 ms, resets the box to its
 * starting text with no suggestions.
 */
package ru.melvono.kiozk.views.content.search

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.launchIO

/**
 * startedValue is the initial text and the value deactivate restores, and a non-empty value makes
 * the box start visible.
 */
class SearchBoxViewModel(private val startedValue: String): SafeClickViewModel() {
    private val searchRepository= ConnectorModule.searchRepository
    private val _state = MutableStateFlow(
        SearchBoxState(visible = startedValue.isNotEmpty(), currentValue = startedValue)
    )
    val state= _state.asStateFlow()
    fun close(){
        _state.update { state->
            state.copy(visible = false, active = false)
        }
    }
    fun show(){
        _state.update { it.copy(visible = true) }
        launchIO(viewModelScope){
            // active turns true only after this 100 ms pause, so observers see the box visible
            // before it is focused.
            delay(100)
            _state.update { it.copy(active = true) }
        }
    }
    fun deactivate(){
        _state.update { it.copy(active = false, currentValue = startedValue, data = listOf()) }
    }
    private var currentSearchJob: Job?=null
    fun launchNewAutocompleteSearch(value: String){
        _state.update { it.copy(currentValue = value) }
        // A lookup still in its 500 ms delay is dropped, so typing "a" then "ab" within that time
        // fetches only "ab".
        currentSearchJob?.cancel()
        currentSearchJob= launchIO(viewModelScope){
            delay(500)
            _state.update {
                // The suggestions are fetched again if the state changed meanwhile
                val items=searchRepository.getSearchPreCompleteValues(value)
                it.copy(data = items.mapNotNull { searchItemDTO -> searchItemDTO.name })
            }
        }
    }
    fun activate(){
        _state.update { it.copy(active = true) }
    }
    fun clear(){
        // Cancelling here stops a pending lookup from refilling data after the text is emptied.
        currentSearchJob?.cancel()
        _state.update { it.copy(data = listOf(), currentValue = "") }
    }
    fun openSearchResults(value: String){
        Actions.sendAnalyticQueryAction(mapOf("query" to value))
        currentSearchJob?.cancel()
        launchIO(viewModelScope) {
            delay(500)
            deactivate()
        }
    }
}
