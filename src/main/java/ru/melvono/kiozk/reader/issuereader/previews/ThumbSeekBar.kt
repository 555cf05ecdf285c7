/*
 * Draws a horizontal seek bar sized to the view model's fullSize in pixels and turns taps and
 * drags into progress updates. Thumb and bookmark positions come from the seekBarOffsets flow.
 * Taps on the bar and drags on the thumb clamp a pixel offset to [0, fullSize] and pass it to
 * setCurrentProgress, so the drawing moves only when the view model emits new offsets.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import ru.melvono.kiozk.views.ViewsModule

@Composable
fun ThumbSeekBar(
  previewsBarViewModel: PreviewsBarViewModel
) {
  val seekBarOffsets = previewsBarViewModel.seekBarOffsets.collectAsState()
  val seekBarOffset = seekBarOffsets.value.thumbOffset
  // Local pixel position, reset from the latest thumbOffset on each recomposition; the drag and
  // tap handlers read and write it between recompositions.
  var offset = seekBarOffset
  val canvasSize = remember {
    mutableStateOf(Size.Zero)
  }
  // Adds each drag delta and clamps the result to the bar, e.g. with fullSize 300, offset 290 and
  // delta 20 the result is 300; a delta that goes below zero gives 0.
  val draggableState = rememberDraggableState { delta ->
    if (offset + delta < 0f) {
      offset = 0f
    } else if (offset + delta > previewsBarViewModel.fullSize) {
      offset = previewsBarViewModel.fullSize
    } else {
      offset += delta
    }
    previewsBarViewModel.setCurrentProgress(offset)
  }
  val density = LocalDensity.current
  // X position of the drag box in whole pixels, capped at fullSize, so 312.6 with fullSize 300
  // places it at 300.
  val minOffset = seekBarOffset
    .coerceAtMost(previewsBarViewModel.fullSize).roundToInt()
  Box(
    modifier = Modifier
      .width(
        with(density) {
          previewsBarViewModel.fullSize.toDp()
        }
      )
      .height(8.dp)
      .pointerInput(Unit) {
        // onPress fires on touch down, so the thumb jumps to the pressed x, clamped to the same
        // range as a drag.
        detectTapGestures(
          onPress = { tapOffset ->
            offset = when {
              tapOffset.x < 0 -> 0f
              tapOffset.x > previewsBarViewModel.fullSize -> previewsBarViewModel.fullSize
              else -> tapOffset.x
            }
            previewsBarViewModel.setCurrentProgress(offset)
          },
        )
      },
    contentAlignment = Alignment.TopStart
  ) {
    Canvas(
      modifier = Modifier.fillMaxSize()
    ) {
      // Pixel offsets are divided by the canvas width to get fractions, e.g. 150 / 300 = 0.5,
      // which drawSeekBarProgress multiplies back by the width.
      canvasSize.value = size
      val thumbOffset = seekBarOffsets.value.thumbOffset
      val bookmarkOffset = seekBarOffsets.value.bookmarkOffset
      drawSeekBarProgress(
        thumbOffset = thumbOffset / canvasSize.value.width,
        bookmarkOffset = bookmarkOffset / canvasSize.value.width,
        width = size.width,
        height = 8.dp.toPx(),
        fillHeight = 3.dp.toPx(),
        emptyHeight = 1.dp.toPx(),
      )
    }
    // An invisible 8dp box at the thumb position that is the only target for drags.
    Box(
      modifier = Modifier
        .offset { IntOffset(minOffset, 0) }
        .background(Color.Transparent)
        .size(8.dp)
        .draggable(
          state = draggableState,
          orientation = Orientation.Horizontal
        )
    )
  }
}

/**
 * Draws in order: progress fill, full-width thin track, bookmark dot and thumb dot. Later shapes
 * cover earlier ones, so the thumb hides the bookmark where they overlap. Both rectangles start at
 * x = height / 2, while the circles are centred at width times their fraction.
 */
private fun DrawScope.drawSeekBarProgress(
  thumbOffset: Float,
  bookmarkOffset: Float,
  width: Float,
  height: Float,
  fillHeight: Float,
  emptyHeight: Float
) {
  drawRect(
    color = Color.White, topLeft = Offset(height / 2, (height - fillHeight) / 2),
    size = Size(width * thumbOffset, fillHeight)
  )
  drawRect(
    color = Color.White, topLeft = Offset(height / 2, (height - emptyHeight) / 2),
    size = Size(width, emptyHeight)
  )
  drawCircle(
    color = ViewsModule.colors.mainThemeColor,
    radius = height / 2,
    center = Offset(width * bookmarkOffset, height / 2)
  )
  drawCircle(
    color = Color.White,
    radius = height / 2,
    center = Offset(width * thumbOffset, height / 2)
  )
}
