/*
 * Holds start and end X and Y offsets plus X and Y transition amounts, each defaulting to zero dp.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ParallaxParameters(
    val offsetXStart: Dp = 0.dp,
    val offsetYStart: Dp = 0.dp,
    val offsetXEnd: Dp = 0.dp,
    val offsetYEnd: Dp = 0.dp,
    val transitionX: Dp = 0.dp,
    val transitionY: Dp = 0.dp
)
