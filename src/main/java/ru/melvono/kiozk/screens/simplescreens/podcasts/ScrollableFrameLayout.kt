/*
 * Reports that it can scroll horizontally for every direction value, whatever its children are.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ScrollableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    override fun canScrollHorizontally(direction: Int): Boolean {
        return true
    }
}
