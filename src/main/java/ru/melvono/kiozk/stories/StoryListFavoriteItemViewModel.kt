/*
 * Holds the state of a favorite-list item and replaces its count, background colors and images in
 * a single update. Both setters size their output lists to exactly count, filling missing colors
 * with black and missing images with null. Title and title color are left untouched.
 */
package ru.melvono.kiozk.stories

import android.graphics.Color
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class StoryListFavoriteItemViewModel() : ViewModel() {
    private var _storyFavoriteListItemState = MutableStateFlow(StoryFavoriteListItemState())
    val storyFavoriteListItemState: StateFlow<StoryFavoriteListItemState> = _storyFavoriteListItemState.asStateFlow()

    /**
     * Earlier images are discarded and replaced by nulls. For example, backgrounds [RED] with
     * count 3 give colors [RED, BLACK, BLACK] and images [null, null, null].
     */
    fun setBackgrounds(backgrounds: List<Int>, count: Int) {
        _storyFavoriteListItemState.update { currentState ->
            val backgroundColors = mutableListOf<Int>()
            val images = mutableListOf<String?>()
            for (i in 0 until count) {
                backgroundColors += backgrounds.getOrElse(i) { Color.BLACK }
                images += null
            }
            currentState.copy(
                count = count,
                backgroundColors = backgroundColors,
                images = images
            )
        }
    }

    /**
     * Input past count is dropped, and a count of zero or less leaves both lists empty.
     */
    fun setImages(images: List<String?>, backgrounds: List<Int>, count: Int) {
        _storyFavoriteListItemState.update { currentState ->
            val imagesList = mutableListOf<String?>()
            val backgroundColors = mutableListOf<Int>()
            for (i in 0 until count) {
                imagesList += images.getOrNull(i)
                backgroundColors += backgrounds.getOrElse(i) { Color.BLACK }
            }
            currentState.copy(
                count = count,
                backgroundColors = backgroundColors,
                images = imagesList
            )
        }
    }
}
