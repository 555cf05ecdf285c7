/*
 * Draws a loading placeholder that fills its parent with a diagonal gradient. The gradient's ends
 * are more opaque than its middle, and its end point sweeps back and forth forever.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

@Composable
fun ShimmerEffect() {
    // The same color is used three times, with alpha 0.9, 0.3 and 0.9, so only the middle of the
    // band fades.
    val colors = listOf(
        Color.parse("#FFCCCCCC").copy(0.9f),
        Color.parse("#FFCCCCCC").copy(0.3f),
        Color.parse("#FFCCCCCC").copy(0.9f)
    )
    val transition = rememberInfiniteTransition()
    // The value runs from 0 to 2200 over 1200 ms and then reverses, so one full cycle lasts 2400
    // ms.
    val translateAnimation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 2200f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // The start point stays at (-200, -100). The end point is (t, t/2), so at t = 2200 it reaches
    // (2200, 1100).
    val brush = Brush.linearGradient(
        colors,
        start = Offset(-200f, -100f),
        end = Offset(x = translateAnimation, y = translateAnimation / 2)
    )
    Spacer(modifier = Modifier
        .fillMaxSize()
        .background(brush))
}
