/*
 * On each confirmed single tap, one not followed by a second tap, calls the wrapped click listener
 * with a null view and consumes the event.
 */
package ru.melvono.kiozk.reader.commonui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class TapGestureListener(private val listener: View.OnClickListener) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        listener.onClick(null)
        return true
    }
}
