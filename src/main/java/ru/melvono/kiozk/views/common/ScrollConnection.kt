/*
 * Tracks how far a collapsing top bar is pushed up, kept between minus its height and zero. The
 * offset moves with each scroll delta before the child scrolls, and it can be reset to zero at
 * once or with an animation. Instances are cached by id, so callers using the same id share one
 * offset, and the first height given for that id is kept.
 */
package ru.melvono.kiozk.views.common

import android.animation.ValueAnimator
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ScrollConnection(private val topBarHeightPx: Float): NestedScrollConnection {
    companion object {
        private val connections = HashMap<String, ScrollConnection>()

        fun get(id: String, topBarHeightPx: Float) = connections.getOrPut(id) {
            ScrollConnection(topBarHeightPx)
        }

        fun get(id: String) = connections[id]
    }

    private val _topBarOffsetHeightPx: MutableStateFlow<Float> = MutableStateFlow(0f)
    val topBarOffsetHeightPx = _topBarOffsetHeightPx.asStateFlow()

    fun onScrollBackAnimated() {
        if (topBarOffsetHeightPx.value == 0f) return
        // The animator runs with its default settings and writes each frame's value into the same
        // flow that scrolling updates.
        val animator = ValueAnimator.ofFloat(topBarOffsetHeightPx.value, 0f)
        animator.addUpdateListener { valueAnimator ->
            _topBarOffsetHeightPx.update { valueAnimator.animatedValue as Float }
        }
        animator.start()
    }

    fun onScrollBack() = _topBarOffsetHeightPx.update { 0f }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        val newOffset = topBarOffsetHeightPx.value + delta
        // Example: with a height of 150, an offset of -100 and a delta of -80, the sum is -180,
        // which is clamped to -150.
        _topBarOffsetHeightPx.update {
            newOffset.coerceIn(-topBarHeightPx, 0f)
        }

        // The connection consumes none of the delta, so the child still scrolls the whole
        // distance.
        return Offset.Zero
    }
}
