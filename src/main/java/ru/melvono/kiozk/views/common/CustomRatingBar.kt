/*
 * Draws five star-shaped rating cells whose size comes from the given height. CustomRatingBar
 * turns the rating into a fill fraction per star and passes it to RatingStar. RatingStar clips a
 * square cell to the star outline from starPath, then paints a background rect and a fill rect
 * scaled by that fraction. Tapping a star reports its 1-based number.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import ru.melvono.kiozk.views.ViewsModule
import kotlin.math.cos
import kotlin.math.sin

/**
 * The outline uses only the height; RatingStar keeps each cell square, so it fits the width too.
 */
private val starShape = GenericShape { size, _ ->
    addPath(path = starPath(size.height))
}

// Five-pointed star, starting from the top point and alternating outer and inner vertices
private val starPath = { size: Float ->
    val path = Path()
    var angle = 3 * Math.PI / 2
    val step = Math.PI / 5

    val r = size / 1.8f
    val rIn = r / 2.5

    val cx = size / 2
    val cy = size / 20 * 11

    path.moveTo(cx, cy - r)

    repeat(5) {
        // The first outer vertex repeats the moveTo point. Each pass adds a tip and the notch 36
        // degrees on, then turns 72 degrees. For size 100, r≈55.6 and the centre is (50, 55), so
        // tips reach y≈-0.6, y≈100 and x≈102.9, a little past the box.
        path.lineTo((cx + r * cos(angle)).toFloat(), (cy + r * sin(angle)).toFloat())
        path.lineTo(
            (cx + rIn * cos(angle + step)).toFloat(),
            (cy + rIn * sin(angle + step)).toFloat(),
        )
        angle += 2 * step
    }

    path.close()

    path
}

@Composable
fun CustomRatingBar(
    rating: Float,
    height: Dp,
    color: Color = ViewsModule.colors.mainThemeColor,
    backgroundColor: Color = ViewsModule.colors.gray10Color,
    onRatingChange: ((Int) -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .height(height)
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // For rating 3.4 the fractions are 1, 1, 1, 0.4 (4 % 3.4 = 0.6) and 0 (5 % 3.4 = 1.6).
        // Rating 0 gives NaN from the remainder, so every star gets 0. For rating 1.5, star 5 gets
        // 1.5 - 4 = -2.5, which draws as empty.
        repeat(5) {
            // Fill fraction of this star: full, partial for the star holding the fractional part, or empty
            val partial = when {
                (it+1) < rating -> 1f
                (it+1) % rating < 1f -> rating - it.toFloat()
                else -> 0f
            }
            if (it>0) Spacer(modifier = Modifier.width(height/3f))
            RatingStar(index = it+1, rating = partial, color, backgroundColor, onRatingChange)
        }
    }
}

@Composable
private fun RatingStar(
    index: Int,
    rating: Float,
    ratingColor: Color = Color.Yellow,
    backgroundColor: Color = Color.Gray,
    onRatingChange: ((Int) -> Unit)? = null,
) {
    val modifier = Modifier
        .fillMaxHeight()
        .aspectRatio(1f)
        .clip(starShape)
    // Keyed on callback and index so the lambda survives recomposition; with a null callback a
    // click does nothing.
    val onClick: () -> Unit = remember(onRatingChange, index) { { onRatingChange?.invoke(index) } }

    BoxWithConstraints(
        modifier = modifier.clickable(onClick = onClick),
        propagateMinConstraints = false
    ) {
        val modifier = Modifier.size(maxHeight)
        val onDraw: DrawScope.() -> Unit = remember(backgroundColor, rating, ratingColor) {
            {
                // The background oversizes the cell so that the star tips lying outside the box
                // are covered.
                drawRect(
                    brush = SolidColor(backgroundColor),
                    topLeft = Offset(-(this.size.width * 0.1f), -(this.size.height * 0.1f)),
                    size = Size(this.size.width * 1.4f, this.size.height * 1.4f)
                )
                if (rating > 0f) {
                    // The fill spans from -0.1w over 1.2 × rating × w: rating 1 reaches 1.1w, the
                    // whole star, while 0.4 stops at 0.38w.
                    drawRect(
                        brush = SolidColor(ratingColor),
                        topLeft = Offset(-(this.size.width * 0.1f), -(this.size.height * 0.1f)),
                        size = Size(this.size.width * 1.2f * rating, this.size.height * 1.2f)
                    )
                }
            }
        }
        Canvas(modifier = modifier, onDraw = onDraw)
    }
}
