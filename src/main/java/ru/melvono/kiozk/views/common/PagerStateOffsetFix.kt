/*
 * Holds a current page and a fractional offset, and derives an offset for any page relative to
 * them.
 */
package ru.melvono.kiozk.views.common

import kotlin.math.abs

class PagerStateOffsetFix {
    var currentPage = 0
    var currentOffset = 0f

    /**
     * With currentPage 2 and offset 0.3, page 2 gives 0.3, page 1 or page 0 gives 0.7, and page 4
     * gives 2.3.
     */
    fun calculateCurrentOffsetForPage(page: Int): Float {
        return if (page == currentPage)
            currentOffset
        else if (page < currentPage)
            abs(1 - currentOffset)
        else
            page - currentPage + currentOffset
    }

}
