/*
 * Composable overlay for marquee text, laid out as one row. It draws a GradientEdge from
 * gradientEdgeColor to transparent at the start, a weighted spacer in the middle, and a
 * GradientEdge with the colors reversed at the end.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class MarqueeTextGradient(private val gradientEdgeColor: Color) : @Composable () -> Unit {
    @Composable override operator fun invoke() {
        // Градиенты по обоим краям
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            GradientEdge(
                gradientEdgeColor,
                Color.Transparent
            )
            // Weight 1f gives the spacer all remaining width, which pushes the second edge to the
            // far end.
            Spacer(Modifier.weight(1f))
            GradientEdge(
                Color.Transparent,
                gradientEdgeColor
            )
        }
    }
}
