/*
 * Loads an audio content page's sections into a StateFlow and hands out cached list view models
 * for each section. The load is chosen by category id first, or else by type string. Each load
 * sets loading before launching on a single-threaded IO scope. It clears loading and sets
 * contentIsLoaded once the repository answers. Each section's list view model is built once per
 * key from the section's preloaded podcasts or cycles, then reused.
 */
package ru.melvono.kiozk.views.content.podcast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ContentSectionDTO
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.cycle.CycleListViewModel

class AudioContentPageViewModel(type: String? = null, categoryId : Int? = null) {

    /**
     * Parallelism of one lets only one launched coroutine run at a time, so repository calls and
     * state updates from this scope never overlap.
     */
    val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * Keys are a prefix plus the section's audio category id. A null id gives a key such as
     * Summaries_null, so every section without a category shares one entry.
     */
    private val summaryListViewModels = HashMap<String, PodcastListViewModel>()
    private val cycleListViewModels = HashMap<String, CycleListViewModel>()

    /**
     * Returns the cached view model for this section's category if one exists. Otherwise it
     * creates one seeded with the section's podcast ids, whose further fetches use type 4, the
     * same category and sort "-date".
     */
    fun getSummaryListViewModel(section : ContentSectionDTO) : PodcastListViewModel {

        val key = "Summaries_${section.audioCategory?.id}"
        summaryListViewModels[key]?.let { return it }

        val viewModel = ViewsModule.createListViewModel(
            "Summaries_${section.audioCategory?.id}",
            PodcastListState(
                reachMax = false,
                data = ArrayList(section.podcasts?.map { it.id } ?: emptyList())
            ),
            PodcastListModifier(
                type = 4,
                categoryId = section.audioCategory?.id,
                sort = "-date"
            ),
            contentType = ContentType.PODCAST
        ) as PodcastListViewModel

        // The state above holds only ids, so the full podcast objects from the section are handed
        // over separately.
        viewModel.setPodcasts(section.podcasts ?: emptyList())

        summaryListViewModels[key] = viewModel

        return viewModel

    }

    /**
     * Same caching scheme as the summary list, but for cycles filtered only by category.
     */
    fun getCycleListViewModel(section : ContentSectionDTO) : CycleListViewModel {

        val key = "Cycles_${section.audioCategory?.id}"
        cycleListViewModels[key]?.let { return it }

        val viewModel = ViewsModule.createListViewModel(
            "Cycles_${section.audioCategory?.id}",
            CycleListState(
                reachMax = false,
                data = ArrayList(section.cycles?.map { it.id } ?: emptyList())
            ),
            CycleListModifier(categoryId = section.audioCategory?.id),
            contentType = ContentType.CYCLE
        ) as CycleListViewModel

        viewModel.setCycles(section.cycles ?: emptyList())

        cycleListViewModels[key] = viewModel

        return viewModel

    }

    private val contentPageRepository = ConnectorModule.contentPageRepository

    private val _state = MutableStateFlow(AudioContentPageState())
    val state = _state.asStateFlow()

    /**
     * Category id wins when both are given. With neither, no load starts and the state keeps its
     * defaults.
     */
    init {
        if (categoryId != null)
            loadContentByCategory(categoryId)
        else if (type != null)
            loadContentByType(type)
    }

    private fun loadContentByType() {

    }

    private fun loadContentByType(type : String) {
        // Returns early while a load is in flight. Loading is set before the launch, so a repeated
        // call lands here.
        if (_state.value.loading) return

        _state.update { it.copy(loading = true) }

        scope.launch {
            val contentPage = contentPageRepository.getContentPageByType(type)
            // A null page gives an empty section list, yet contentIsLoaded still becomes true, so
            // a null page and a page with no sections look the same.
            _state.update { it.copy(subcategories = contentPage?.sections ?: emptyList(), loading = false, contentIsLoaded = true) }
        }
    }

    private fun loadContentByCategory(categoryId : Int) {
        // Same guard and update sequence as the by-type load, but against the category lookup.
        if (_state.value.loading) return

        _state.update { it.copy(loading = true) }

        scope.launch {
            val contentPage = contentPageRepository.getContentPageByCategory(categoryId)
            _state.update { it.copy(subcategories = contentPage?.sections ?: emptyList(), loading = false, contentIsLoaded = true) }
        }
    }

}
