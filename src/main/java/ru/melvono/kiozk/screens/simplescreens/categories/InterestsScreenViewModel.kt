/*
 * Keeps the interests screen state in one state flow, fed by two repository flows and by user
 * clicks. One collector fills the lists of available categories and magazines. The other sets both
 * the current selection and the baseline to the saved interests. Each click toggles one id and
 * then compares the selection with the baseline to decide whether saving is disabled. save()
 * writes the selection and then navigates back.
 */
package ru.melvono.kiozk.screens.simplescreens.categories

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class InterestsScreenViewModel(
        private val userRepository: UserRepository,
        private val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {
    private val _categoriesScreenState: MutableStateFlow<CategoriesScreenState> =
            MutableStateFlow(CategoriesScreenState())
    val categoriesScreenState: StateFlow<CategoriesScreenState> =
            _categoriesScreenState.asStateFlow()

    init {
        // The two collectors run independently, so either flow may emit first. Each copies only
        // its own fields, and both reset disabled to true.
        launchIO(viewModelScope) {
            userRepository.allUserInterests.collect { interests ->
                _categoriesScreenState.update {
                    // Null category or magazine lists become empty lists, and null names become
                    // empty strings, so every entry has a non-null label.
                    it.copy(
                            mainCategories = ArrayList(interests.categories?.map { category ->
                                CategoryState(
                                        category.id,
                                        category.name ?: ""
                                )
                            } ?: listOf()),
                            sources = ArrayList(interests.magazines?.map { category ->
                                CategoryState(
                                        category.id,
                                        category.name ?: ""
                                )
                            } ?: listOf()),
                            disabled = true
                    )
                }
            }
        }
        launchIO(viewModelScope) {
            userRepository.selectedUserInterests.collect { interests ->
                _categoriesScreenState.update {
                    // Selection and baseline get the same saved ids, so nothing differs until the
                    // user clicks.
                    it.copy(
                            selectedMainCategories = interests.categories.toSet(),
                            startedMainCategories = interests.categories.toSet(),
                            startedSources = interests.magazines.toSet(),
                            selectedSources = interests.magazines.toSet(),
                            disabled = true
                    )
                }
            }
        }
    }


    fun clickCategory(id: Int) {
        // Copies the current set instead of mutating the one held by the existing state. The id is
        // added if absent and removed if present.
        val newList = HashSet(categoriesScreenState.value.selectedMainCategories)
        if (newList.contains(id)) {
            newList.remove(id)
        } else {
            newList.add(id)
        }
        // && binds tighter than ||, so the test reads: size < 2 || (categories equal baseline &&
        // sources equal baseline). With baseline {1,2} and sources unchanged, clicking 3 gives
        // {1,2,3} and enables saving, while clicking 2 gives {1} and disables it.
        val oldState = categoriesScreenState.value
        // Disabled while fewer than two categories are picked or nothing differs from the loaded selection
        var disabled =
                ((newList.size < 2)
                        || newList.hasSameElements(oldState.startedMainCategories)
                        && oldState.startedSources.hasSameElements(oldState.selectedSources))
        _categoriesScreenState.update {
            it.copy(
                    selectedMainCategories = newList,
                    disabled = disabled
            )
        }
    }

    fun clickMagazine(id: Int) {
        val newList = HashSet(categoriesScreenState.value.selectedSources)
        if (newList.contains(id)) {
            newList.remove(id)
        } else {
            newList.add(id)
        }
        // Same rule as clickCategory, but the new source set is the one compared with its
        // baseline. Because the category count check still applies, toggling sources never enables
        // saving while fewer than two categories are picked.
        var disabled =
                (categoriesScreenState.value.selectedMainCategories.size < 2 || categoriesScreenState.value.selectedMainCategories.hasSameElements(
                        categoriesScreenState.value.startedMainCategories
                )
                        && categoriesScreenState.value.startedSources.hasSameElements(newList))
        _categoriesScreenState.update {
            it.copy(selectedSources = newList, disabled = disabled)
        }
    }

    fun save() {
        viewModelScope.launch(Dispatchers.IO) {
            // Passes list copies of both selected sets. navBack runs only after
            // setUserInterestCategories returns, in the same IO coroutine.
            userRepository.setUserInterestCategories(
                    ArrayList(categoriesScreenState.value.selectedMainCategories),
                    ArrayList(categoriesScreenState.value.selectedSources)
            )
            navBack()
        }
    }
}
