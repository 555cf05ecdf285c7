/*
 * Keeps the toggleable list of main categories for the login interests screen. At construction it
 * reads the main categories from the config repository and marks those already in the user's saved
 * interests. clickCategory flips one item's toggle. setCategories saves the toggled ids and
 * navigates to main on a background coroutine.
 */
package ru.melvono.kiozk.screens.logincategories

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.common.FlowToggleItemData
import ru.melvono.kiozk.views.launchIO

class LoginCategoriesViewModel(
    private val userRepository: UserRepository,
    connectionHolder: NetworkStatusListener,
) : NavigationViewModel(connectionHolder = connectionHolder) {
    private val _categoriesList = MutableStateFlow(emptyList<FlowToggleItemData>())
    val categoriesList: StateFlow<List<FlowToggleItemData>> = _categoriesList.asStateFlow()

    private val configRepository: ConfigRepository = ConnectorModule.configRepository

    init {
        // Reads the current interests snapshot once, so later changes to selectedUserInterests do
        // not refresh the list.
        val interests = userRepository.selectedUserInterests.value.categories
        _categoriesList.update {
            configRepository.getMainCategories().map {
                // starter is true only when starterCategory equals 1 after nonNull().
                FlowToggleItemData(
                    id = it.id, text = it.name.nonNull(), toggle = it.id in interests,
                    starter = it.starterCategory.nonNull() == 1
                )
            }
        }
    }


    fun setCategories() {
        launchIO(viewModelScope) {
            // Saves the ids in list order, and an empty list is still saved when nothing is
            // toggled.
            val categories = categoriesList.value.filter { it.toggle }.map { it.id }
            userRepository.setUserInterests(categories)
            navReplaceSingle("main", controllerName = "CategoriesController")
        }
    }


    fun clickCategory(id: Int) {
        _categoriesList.update { oldList ->
            oldList.map { oldCategory ->
                if (oldCategory.id == id) {
                    // Rebuilds the list instead of mutating it so the StateFlow emits a new value,
                    // and an unknown id leaves every item unchanged.
                    oldCategory.copy(toggle = ! oldCategory.toggle)
                } else {
                    oldCategory
                }
            }
        }
    }


    fun showAllCategories() {
        NavigationController.getCreatedController("CategoriesController")?.replace("choose_categories")
    }
}
