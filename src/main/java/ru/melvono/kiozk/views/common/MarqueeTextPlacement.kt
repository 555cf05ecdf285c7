/*
 * Builds the placement block that positions the main text at a horizontal offset held in state,
 * then an optional second placeable at its own x offset, then the gradient at the origin.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable

/**
 * The state value is read each time the block runs, not when it is built. The gradient is placed
 * last, so it draws above both texts.
 */
fun marqueeTextPlacement(
  mainText: Placeable,
  secondPlaceableWithOffset: Pair<Placeable, Int>?,
  gradient: Placeable,
  offsetDelegate: MutableState<Int>,
): Placeable.PlacementScope.() -> Unit = {
  mainText.place(offsetDelegate.value, 0)
  secondPlaceableWithOffset?.let { (placeable, offset) ->
    placeable.place(offset, 0)
  }
  gradient.place(0, 0)
}
