/*
 * Identity mapping that returns the given start time unchanged.
 */
package ru.melvono.kiozk.views.common

internal object MarqueeTextStartTime : Function1<Long, Long> {
    override operator fun invoke(time: Long) = time
}
