/*
 * Identity mapping that returns the given play time unchanged.
 */
package ru.melvono.kiozk.views.common

internal object MarqueeTextPlayTime : Function1<Long, Long> {
    override operator fun invoke(time: Long) = time
}
