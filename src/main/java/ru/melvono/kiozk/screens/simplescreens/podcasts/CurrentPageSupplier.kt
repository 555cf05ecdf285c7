/*
 * Exposes a SwipeableState's current page as a no-argument function, read afresh on every call.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.compose.material.SwipeableState

private class CurrentPageSupplier(
    private val swipeableState: SwipeableState<Int>,
) : Function0<Int> {
    override operator fun invoke(): Int = swipeableState.currentValue
}
