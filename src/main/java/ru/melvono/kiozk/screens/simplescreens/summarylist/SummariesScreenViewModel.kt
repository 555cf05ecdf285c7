/*
 * Backs a tabbed list of summaries with one tab per audio category. At construction it copies the
 * categories from the config repository, derives one header per tab and publishes the tab count.
 * getSummaries then builds each tab's list view model on first request and reuses it afterwards.
 */
package ru.melvono.kiozk.screens.simplescreens.summarylist

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastListState

class SummariesScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any?> = mapOf()
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Cache keyed by "Summaries_" plus the category id, so each tab's list is built only once; two
     * categories with the same id would share one entry.
     */
    private val summariesViewModel = HashMap<String, ListViewModel>()

    private val categories = ArrayList<AudioCategoryDTO>()
    val categoriesHeaders = ArrayList<String>()
    private val tabCount: MutableStateFlow<Int> =
        MutableStateFlow(1)
    val count: StateFlow<Int> = tabCount.asStateFlow()

    val contentPageViewModel =
        AudioContentPageViewModel("summary")

    init {
        categories.addAll(ConnectorModule.configRepository.getAudioCategories())
        // A category with a null name gets an empty header, so headers stay index-aligned with
        // categories.
        categoriesHeaders.addAll(categories.map { it.name ?: "" })
        // Replaces the initial 1 with the real size, which is 0 when the repository returns no
        // categories.
        tabCount.value = categories.size
    }

    /**
     * Index must lie within categories, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    fun getSummaries(index: Int): ListViewModel =
        "Summaries_${categories[index].id}".let { key ->
            (summariesViewModel[key]
                ?: ViewsModule.createListViewModel(
                    key,
                    PodcastListState(),
                    PodcastListModifier(
                        type = 4,
                        categoryId = categories[index].id
                    ),
                    contentType = ContentType.PODCAST
                ).also {
                    summariesViewModel[key] = it
                })
        }
}
