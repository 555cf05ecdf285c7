/*
 * Measures the text once with no width limit. Only when it is wider than its place does the
 * measure pass store the distance one cycle travels in textLayoutInfoState. A LaunchedEffect keyed
 * on that state then writes offset every frame, and each layout pass reads offset to place the
 * text, its following copy and the edge gradient. Measuring and animating share only these two
 * remembered states, so scrolling starts only after a layout pass has written them.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * One line of text. When it is wider than its place, it scrolls to the left in a loop, a second
 * copy following it, and both edges fade into gradientEdgeColor.
 */
@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    gradientEdgeColor: Color = Color.White,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current
) {
    // One builder serves every copy, so the still text and both scrolling copies share one style
    // and stay on one line.
    val createText = @Composable { localModifier: Modifier ->
        Text(
            text,
            textAlign = textAlign,
            modifier = localModifier,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            maxLines = 1,
            onTextLayout = EllipsisText3,
            style = style
        )
    }
    val offset = remember { mutableStateOf(0) }
    // The measure pass writes it and the effect uses it as its key; null means the text fits and
    // nothing moves.
    val textLayoutInfoState = remember { mutableStateOf<TextLayoutInfo?>(null) }
    // A new value cancels the running loop and starts it again with the new distances.
    LaunchedEffect(textLayoutInfoState.value) {
        val textLayoutInfo = textLayoutInfoState.value ?: return@LaunchedEffect
        if (textLayoutInfo.textWidth <= textLayoutInfo.containerWidth) return@LaunchedEffect
        // The speed stays the same whatever the text's length
        val duration = 7500 * textLayoutInfo.textWidth / textLayoutInfo.containerWidth
        val delay = 1000L
        do {
            // Moves from 0 to -textWidth over duration ms after a 1000 ms pause, then restarts at
            // 0. With containerWidth 300 and textWidth 800, duration is 7500 * 800 / 300 = 20000
            // ms, so the text moves one container width every 7.5 s.
            val animation = TargetBasedAnimation(
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = duration, delayMillis = 1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ),
                typeConverter = Int.VectorConverter,
                initialValue = 0,
                targetValue = -textLayoutInfo.textWidth
            )
            val startTime = MarqueeTextStartTime(withFrameNanos { it })
            do {
                // Play time counts from the first frame the loop waited for, so the scroll begins
                // at offset 0 whatever the frame clock reads.
                val playTime = MarqueeTextPlayTime(withFrameNanos { it }) - startTime
                // Writing offset makes the layout measure and place again, since both of those
                // read it.
                offset.value = animation.getValueFromNanos(playTime)
            } while (!animation.isFinishedFromNanos(playTime))
            delay(delay)
        } while (true)
    }

    SubcomposeLayout(modifier = modifier.clipToBounds()) { constraints ->
        val infiniteWidthConstraints = constraints.copy(maxWidth = Int.MAX_VALUE)
        // Unbounded width gives the whole single-line width, which decides whether the text
        // scrolls.
        var mainText = subcompose(MarqueeLayers.MainText, marqueeTextMainText1(createText, Modifier))
            .first().measure(infiniteWidthConstraints)

        var gradient: Placeable? = null
        var secondPlaceableWithOffset: Pair<Placeable, Int>? = null
        // When the text fits, it is composed again with fillMaxWidth and measured within the real
        // bounds, so textAlign acts on the full width.
        if (mainText.width <= constraints.maxWidth) {
            // The text fits: it stands still, aligned as textAlign says
            mainText = subcompose(MarqueeLayers.SecondaryText, marqueeTextMainText1(createText, Modifier.fillMaxWidth()))
                .first().measure(constraints)
            textLayoutInfoState.value = null
        } else {
            // This is the gap between the text's end and its copy, two thirds of the visible
            // width: 200 px for 300.
            val spacing = constraints.maxWidth * 2 / 3
            textLayoutInfoState.value = TextLayoutInfo(
                textWidth = mainText.width + spacing,
                containerWidth = constraints.maxWidth
            )
            // With a 600 px text, a 200 px gap and a 300 px width, the copy starts at 800 +
            // offset. It is composed only once offset passes -500, and at -800 it sits at 0, where
            // the first text restarts.
            val secondTextOffset = mainText.width + offset.value + spacing
            val secondTextSpace = constraints.maxWidth - secondTextOffset
            if (secondTextSpace > 0) {
                secondPlaceableWithOffset = subcompose(MarqueeLayers.SecondaryText, marqueeTextMainText1(createText, Modifier))
                    .first().measure(infiniteWidthConstraints) to secondTextOffset
            }
            gradient = subcompose(MarqueeLayers.EdgesGradient) { MarqueeTextGradient(gradientEdgeColor)() }
                .first().measure(constraints.copy(maxHeight = mainText.height))
        }

        // The box always takes the full maxWidth and the text's height.
        layout(width = constraints.maxWidth, height = mainText.height) {
            val placeText = mainText
            // gradient is set only when the text scrolls; otherwise the text is placed still at
            // the left.
            gradient?.let {
                marqueeTextPlacement(placeText, secondPlaceableWithOffset, it, offset).invoke(this)
            } ?: placeText.place(0, 0)
        }
    }
}

/**
 * A 10 dp strip that fills its height, shading from startColor on the left to endColor on the
 * right.
 */
@Composable
fun GradientEdge(startColor: Color, endColor: Color) {
    Box(
        modifier = Modifier
            .width(10.dp)
            .fillMaxHeight()
            .background(brush = Brush.horizontalGradient(0f to startColor, 1f to endColor))
    )
}
