/*
 * Extends the PDF view so that a horizontal drag starting at a page edge becomes a page-swipe
 * callback, while every touch event still reaches the viewer. Each move recomputes the edge flags
 * from the current offset and zoom. A down records its x only when a flag is set, and the up fires
 * swipe with 1 or -1 if the drag was long and mostly horizontal.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import com.github.paperrose.pdfviewer.PDFView
import kotlin.math.abs

class PdfViewTouchImpl(
    context: Context?,
    attributeSet: AttributeSet?,
    private val readerWidth: Float
) :
    PDFView(context, attributeSet) {

    var rightBound = false
    var leftBound = false

    private var downX: Float? = null
    private var lastX = 0F
    private var lastY = 0F
    private var deltaY = 0F

    var swipe: ((Int) -> Unit)? = null

    // Checks whether the page is scrolled to its left or right edge in the direction of movement
    private fun updateBounds(dx: Float) {
        leftBound = dx > 0F && currentXOffset >= -1F
        // The right edge counts as reached when the scaled page's right side is within 4 px past
        // readerWidth. For example, offset -1100, width 1000, zoom 2 and reader 900 give 900 <=
        // 904.
        rightBound = currentXOffset + optimalPageWidth * zoom <= readerWidth + 4 && dx < 0F
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.action) {
                ACTION_DOWN -> {
                    // Uses the edge flags from the previous gesture's last move; updateBounds(0F) below
                    // then clears both until the next move.
                    downX = if (rightBound || leftBound) it.x else null
                    deltaY = 0F
                    lastY = ev.y
                    lastX = ev.x
                    updateBounds(0F)
                }

                ACTION_MOVE -> {
                    updateBounds(ev.x - lastX)
                    lastX = ev.x
                    deltaY += abs(lastY - ev.y)
                    lastY = ev.y

                }

                ACTION_UP -> {
                    downX?.let { dX ->
                        if (deltaY < 100F) {
                            if (it.x - dX < -250F && rightBound) {
                                swipe?.invoke(1)
                            } else if (it.x - dX > 250F && leftBound) {
                                swipe?.invoke(-1)
                            }
                        }
                    }
                }
            }
            lastX = it.x

        }
        return super.dispatchTouchEvent(ev)
    }

}
