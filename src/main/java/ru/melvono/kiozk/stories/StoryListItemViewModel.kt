package ru.melvono.kiozk.stories

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * State of one story cell, fed by the SDK's list item setters (IASWorker) and read by StoryListItemView.
 * The companion is the registry: one instance per cell view's uniqueId, made on first access, and the one
 * shared state of the favorite cell.
 */
class StoryListItemViewModel : ViewModel() {
    private val _storyListItemState = MutableStateFlow(StoryListItemState())
    val storyListItemState: StateFlow<StoryListItemState> = _storyListItemState.asStateFlow()

    fun setStoryId(storyId: Int) {
        _storyListItemState.update { it.copy(storyId = storyId) }
    }

    /** A null title becomes empty, a null colour keeps the current one. */
    fun setTitle(title: String?, titleColor: Int?) {
        _storyListItemState.update { it.copy(title = title ?: "", titleColor = titleColor ?: it.titleColor) }
    }

    fun setImageLocalPath(imageLocalPath: String?, backgroundColor: Int) {
        _storyListItemState.update { it.copy(imageLocalPath = imageLocalPath, backgroundColor = backgroundColor) }
    }

    fun setVideoLocalPath(videoLocalPath: String?) {
        _storyListItemState.update { it.copy(videoLocalPath = videoLocalPath) }
    }

    fun setHasAudio(hasAudio: Boolean) {
        _storyListItemState.update { it.copy(hasAudio = hasAudio) }
    }

    fun setOpened(opened: Boolean) {
        _storyListItemState.update { it.copy(opened = opened) }
    }

    companion object {
        private val items = HashMap<String, StoryListItemViewModel>()

        val favorite = StoryListFavoriteItemViewModel()

        operator fun get(id: String): StoryListItemViewModel = items.getOrPut(id) { StoryListItemViewModel() }

        /** Drops every cell's state and empties the favorite cell. */
        fun clear() {
            items.clear()
            favorite.setBackgrounds(emptyList(), 0)
        }
    }
}
