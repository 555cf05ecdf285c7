/*
 * Builds the view model for a tabbed list of cycles, one tab per audio category. On construction
 * it copies the categories from the config repository, derives tab headers from their names and
 * publishes the tab count. getCycles creates each tab's list view model lazily and caches it under
 * a tag built from the category id, so repeated calls return the same instance.
 */
package ru.melvono.kiozk.screens.simplescreens.cyclelist

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel

class CyclesScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any?> = emptyMap()
) : NavigationViewModel(connectionHolder = connectionHolder) {

    private val cyclesViewModel = HashMap<String, ListViewModel>()

    private val categories = ArrayList<AudioCategoryDTO>()
    val categoriesHeaders = ArrayList<String>()

    /**
     * Starts at 1 but is set to the category count in init, so it becomes 0 when there are no
     * categories.
     */
    private val tabCount = MutableStateFlow(1)
    val count = tabCount.asStateFlow()

    val contentPageViewModel = AudioContentPageViewModel("lecture")

    init {
        categories.addAll(ConnectorModule.configRepository.getAudioCategories())
        // A null category name becomes an empty header, keeping headers aligned with categories by
        // index.
        categoriesHeaders.addAll(categories.map { it.name ?: "" })
        tabCount.value = categories.size
    }

    /**
     * index must be within categories or the lookup throws; a category with id 7 maps to tag
     * Lectures_7.
     */
    fun getCycles(index: Int): ListViewModel {
        val tag = "Lectures_" + categories[index].id
        var viewModel = cyclesViewModel[tag]

        if (viewModel == null) {
            viewModel = ViewsModule.createListViewModel(
                listId = "Lectures_" + categories[index].id,
                baseState = CycleListState(),
                viewModifier = CycleListModifier(categoryId = categories[index].id),
                contentType = ContentType.CYCLE
            )

            cyclesViewModel[tag] = viewModel
        }

        return viewModel

    }

}
