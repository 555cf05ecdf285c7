/*
 * Feeds every touch event to a gesture detector built on TapGestureListener, so confirmed single
 * taps trigger the click listener. Returning false leaves the touch for the view's own handling,
 * such as scrolling.
 */
package ru.melvono.kiozk.reader.commonui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat

class TapTouchListener(context: Context, listener: View.OnClickListener) : View.OnTouchListener {
    private val gestureDetector: GestureDetectorCompat

    init {
        gestureDetector = GestureDetectorCompat(context, TapGestureListener(listener))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }
}
