/*
 * Extends the double-page PDF view so that horizontal swipes at a scrolled edge become page-turn
 * callbacks. Every event is still passed to the superclass after it is tracked. A down event
 * records the position, move events refresh the edge flags and add up vertical travel, and an up
 * event checks for a swipe. A swipe counts only if an edge flag left over from the previous
 * gesture was set when this gesture started.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import com.github.paperrose.pdfviewer.DoublePDFView
import kotlin.math.abs

class DoublePdfViewTouchImpl(
    context: Context?,
    attrs: AttributeSet?,
    private val readerWidth: Float
) : DoublePDFView(context, attrs) {

    private var lastX = 0f
    private var lastY = 0f
    private var downX: Float? = null

    var leftBound = false
    var rightBound = false

    private var deltaY = 0f

    var swipe: ((Int) -> Unit)? = null

    // Checks whether the page is scrolled to its left or right edge in the direction of movement
    private fun updateBounds(dx: Float) {
        // leftBound is true when moving right while the x offset is at or above -1, that is,
        // already at the left edge.
        leftBound = dx > 0 && currentXOffset >= -1
        // rightBound is true when moving left while the page's right end lies within readerWidth
        // plus 4. For example, offset -700, zoom 1, width 1500 and readerWidth 800 give 800 <=
        // 804, so it is true.
        rightBound = currentXOffset + zoom * optimalPageWidth <= readerWidth + 4 && dx < 0
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                ACTION_DOWN -> {
                    // Uses the flags from the previous gesture's last move, before updateBounds(0f)
                    // below resets them.
                    downX = if (rightBound || leftBound) {
                        ev.x
                    } else {
                        null
                    }
                    deltaY = 0f
                    lastY = ev.y
                    lastX = ev.x
                    updateBounds(0f)
                }

                ACTION_MOVE -> {
                    updateBounds(ev.x - lastX)
                    lastX = ev.x
                    deltaY += abs(lastY - ev.y)
                    lastY = ev.y
                }

                ACTION_UP -> {
                    // A gesture with 100 or more accumulated vertical pixels counts as a scroll.
                    // For example, a 300 px left drag that drifted 120 px vertically does nothing.
                    if (deltaY < 100) {
                        // A left drag of more than 250 px at the right edge sends 1, and a right
                        // drag of more than 250 px at the left edge sends -1.
                        downX?.let { x ->
                            if ((ev.x - x) < -250 && rightBound) {
                                swipe?.invoke(1)
                            } else if ((ev.x - x) > 250 && leftBound) {
                                swipe?.invoke(-1)
                            }
                        }
                    }
                }
            }
            lastX = ev.x
        }

        return super.dispatchTouchEvent(ev)
    }
}
