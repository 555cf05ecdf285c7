/*
 * Builds a list of story filter tags from the user's selected interest categories, profile tags,
 * subscription and Android release, and hands it to iasWorker whenever the selected interests
 * change or refreshTags is called. initIASManager creates the story manager once per logged-in
 * user id. It records that id in storiesManagerState and sets inited to true only from the success
 * callback. Child list view models live in a map keyed by string: creation errors are forwarded to
 * each of them, and clear tears them all down and also calls StoryListItemViewModel.clear().
 */
package ru.melvono.kiozk.stories

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

/**
 * Both dependencies arrive through the injected constructor, and iasWorker is public, so other
 * code can call it directly.
 */
class StoriesViewModel @Inject constructor(
    val iasWorker: IASWorker,
    private val userRepository: UserRepository
) : ViewModel() {
    private val _storiesManagerState = MutableStateFlow(StoriesManagerState())
    val storiesManagerState: StateFlow<StoriesManagerState> = _storiesManagerState.asStateFlow()

    /**
     * Order: selected interest categories, profile story tags, subscription tag, then Android
     * version. The list is never empty because the version tag is always added.
     */
    private fun getStoriesTags(): ArrayList<String> {
        // Tags are appended in place and duplicates are kept. For example, selected categories
        // tagged "news" and untagged, profile tag "sport", a catalog subscription and Android 13
        // give ["news", "sport", "subscription", "v13"].
        val storiesTagsForFilter = ArrayList<String>()

        /// Добавляем тэги для фильтрации
        // По категориям
        userRepository.allUserInterests.value.categories?.let { categories ->
            categories.filter { category ->
                category.id in userRepository.selectedUserInterests.value.categories
            }.mapNotNull { it.tag }.forEach { tag ->
                storiesTagsForFilter.add(tag)
            }
        }

        // По тэгам профиля
        userRepository.userProfile.value?.let { userProfile ->
            // Тэги профиля
            userProfile.storyTags?.forEach { tag ->
                storiesTagsForFilter.add(tag)
            }
            // Тэг для подписки
            // Получаем данные подписки
            val subscriptionData = userProfile.subscriptions?.firstOrNull {
                // Only the first subscription with type "catalog" counts, and subscriptions of
                // other types are ignored.
                it.type == "catalog"
            }

            // With no profile loaded, neither subscription tag is added, so the result can be the
            // version tag alone.
            if (subscriptionData != null) {
                storiesTagsForFilter.add("subscription")
            } else {
                storiesTagsForFilter.add("no_subscription")
            }
        }
        // По версии Android
        storiesTagsForFilter.add("v${Build.VERSION.RELEASE}")
        return storiesTagsForFilter
    }

    fun refreshTags() {
        // Tags are rebuilt from the repository values current when the coroutine runs, not when
        // refreshTags was called.
        viewModelScope.launchIO {
            iasWorker.refreshTags(getStoriesTags())
        }
    }

    init {
        viewModelScope.launchIO {
            // Each emission starts its own refreshTags coroutine. Because refreshTags only
            // launches and returns, collectLatest has nothing to cancel.
            userRepository.selectedUserInterests.collectLatest {
                refreshTags()
            }
        }
    }

    fun initIASManager() {
        viewModelScope.launchIO {
            // With no current user id and token this does nothing, and it leaves the existing
            // state as it is.
            ConnectorModule.currentUserIdAndToken?.let { userIdAndToken ->
                if (storiesManagerState.value.currentUserId == null || storiesManagerState.value.currentUserId != userIdAndToken.userId) {
                    // The new id is stored before creation starts, so repeated calls for the same
                    // user are skipped. inited stays false until the callback fires.
                    _storiesManagerState.update { currentState ->
                        currentState.copy(
                            currentUserId = userIdAndToken.userId, inited = false
                        )
                    }
                    // The state keeps the raw id, while the manager receives its string form.
                    val currentUserId = userIdAndToken.userId.toString()
                    // The tags passed here are a snapshot, and later changes reach the manager
                    // through refreshTags. On success, the list ids in StoriesListReflection are
                    // cleared before inited becomes true. On error, every registered list view
                    // model gets error(), and link clicks are passed to Actions.navigateByLink.
                    iasWorker.createInAppStoryManager(
                        userId = currentUserId,
                        placeholders = emptyMap(),
                        imagePlaceholders = emptyMap(),
                        tags = getStoriesTags(),
                        apiKey = "YOUR_INAPPSTORY_API_KEY",
                        initSuccess = {
                            StoriesListReflection.clearListsIds()
                            _storiesManagerState.update { currentState ->
                                currentState.copy(inited = true)
                            }
                        },
                        error = {
                            storiesListViewModels.forEach { storiesListViewModel ->
                                storiesListViewModel.value.error()
                            }
                        },
                        urlClick = { link ->
                            Actions.navigateByLink.invoke(link)
                        })
                }
            }
        }
    }

    /**
     * The error callback reads this map when it fires, so lists added after initIASManager are
     * still notified.
     */
    val storiesListViewModels = HashMap<String, StoriesListViewModel>()

    fun clear() {
        // Each child is cleared before the map is emptied, so no entry is dropped without its
        // clear call.
        storiesListViewModels.values.forEach { storiesListViewModel ->
            storiesListViewModel.clear()
        }
        storiesListViewModels.clear()

        StoryListItemViewModel.clear()
    }

    fun openStory(storyId: Int, context: Context) {
    }
}
