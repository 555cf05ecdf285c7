/*
 * Tracks a seek bar's thumb and bookmark offsets and the shown preview index as observable state,
 * converting between an item index and an offset along fullSize. setCurrentPreviewItem maps an
 * index to an offset, and setCurrentProgress maps an offset back to the nearest index. Set
 * itemsCount before calling either one, since both scale by itemsCount - 1.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PreviewsBarViewModel(val fullSize: Float) {
    val id: String = UUID.randomUUID().toString()

    private val _seekBarOffsets: MutableStateFlow<SeekBarOffsets> =
        MutableStateFlow(SeekBarOffsets())

    val seekBarOffsets: StateFlow<SeekBarOffsets> = _seekBarOffsets.asStateFlow()

    var itemsCount: Int = 1

    private val _currentShownPreviewsItem = MutableStateFlow(0)
    val currentShownPreviewsItem: StateFlow<Int> = _currentShownPreviewsItem.asStateFlow()

    fun setCurrentPreviewItem(item: Int, setItem: Boolean = false, setBookmark: Boolean = false) {
        if (item in 0 until itemsCount) {
            if (setItem) _currentShownPreviewsItem.update { item }
            // With itemsCount 5 and fullSize 400, item 2 gives 2 / 4 * 400 = 200; with a single
            // item the divisor is clamped to 1, so the offset is 0.
            val newOffset = ((item.toFloat() / (itemsCount - 1).coerceAtLeast(1)) * fullSize)

            _seekBarOffsets.update {
                if (setBookmark) {
                    it.copy(thumbOffset = newOffset, bookmarkOffset = newOffset)
                } else {
                    it.copy(thumbOffset = newOffset)
                }
            }
        }
    }

    fun setCurrentProgress(progress: Float) {
        // Progress outside 0..fullSize leaves both flows unchanged.
        if (progress > fullSize || progress < 0) return

        _seekBarOffsets.update { it.copy(thumbOffset = progress) }
        // Inverse of the item-to-offset mapping used in setCurrentPreviewItem
        _currentShownPreviewsItem.update {
            ((progress / fullSize) * (itemsCount - 1)).roundToInt()
        }
    }
}
