/*
 * Shows a bitmap scaled to fit its area and lets the user drag and pinch-resize a square selection
 * over it, then reports that square in bitmap pixels. Four remembered state values link the parts:
 * scale, offsetX, offsetY and containerSize. onSizeChanged records the container size and
 * re-centres the square, the overlay draws from the offsets and scale, the gesture handler clamps
 * them to the fitted image, and the button converts them back to bitmap pixels. Each step
 * recomputes the same fit ratio, the smaller of the container-to-bitmap width and height ratios,
 * which matches how ContentScale.Fit with centre alignment places the image.
 */
package ru.melvono.kiozk.views.common

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule

/**
 * crop receives the source bitmap, then the square's left, top and side length in bitmap pixels,
 * each truncated to Int. It is called only from the upload button and does the actual cropping
 * itself.
 */
@Composable
fun ImageCropper(
    bitmap: Bitmap,
    bottomPadding: Dp,
    crop: (Bitmap, Int, Int, Int) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    // Base side of the crop square. The drawn side is this times scale, so the gesture range of
    // 0.5 to 2 gives 100dp to 400dp.
    val blockSize = 200.dp

    val density = LocalDensity.current
    // These pixel sizes come from the whole screen, not the measured box. They seed the initial
    // state and set the extent of the dark overlay rectangles.
    var heightPx = density.run { screenHeight.toPx() }
    var widthPx = density.run { screenWidth.toPx() }
    var blockSizePx = density.run { blockSize.toPx() }

    var scale by remember { mutableStateOf(1f) }
    // Computed only on first composition, centring the square on the screen. onSizeChanged
    // replaces them once the real box size is known.
    var offsetX by remember { mutableStateOf((widthPx - blockSizePx) / 2) }
    var offsetY by remember { mutableStateOf((heightPx - blockSizePx) / 2) }

    // Holds the screen size until the first measurement, so anything reading it before layout sees
    // screen dimensions.
    var containerSize by remember { mutableStateOf(IntSize(widthPx.toInt(), heightPx.toInt())) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                bottom = bottomPadding
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Weight 1f gives this box only the height left after the button bar and
            // bottomPadding, so containerSize excludes the bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { newSize ->
                        containerSize = newSize
                        // Re-centres the square whenever the box is measured or resized,
                        // shrinking it so it fits within the fitted image.
                        val imageRatio =
                            minOf(
                                containerSize.width / bitmap.width.toFloat(),
                                containerSize.height / bitmap.height.toFloat()
                            )
                        // Only shrinks: the current scale is kept unless the square would be wider
                        // or taller than the fitted image. Example: a 1080x1800 container and a
                        // 2000x1000 bitmap give imageRatio 0.54 and a fitted image of 1080x540.
                        // With blockSizePx 525 the limits are about 2.06 and 1.03, so scale 1
                        // stays.
                        scale = minOf(
                            scale,
                            bitmap.width * imageRatio / blockSizePx,
                            bitmap.height * imageRatio / blockSizePx
                        )
                        // With those numbers the square starts at (277.5, 637.5). Both the square
                        // and the image are centred in the box and the square fits the image, so
                        // it starts inside the image.
                        offsetX = (containerSize.width - blockSizePx * scale) / 2
                        offsetY = (containerSize.height - blockSizePx * scale) / 2
                    }
                    .weight(1f)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ViewsModule.colors.mainDarkColor)
                ) {
                    // Fit with Center alignment puts the image exactly where the imageRatio, left
                    // and top formulas elsewhere assume. Changing either setting would throw off
                    // the gesture bounds and the crop conversion.
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                }
                // Declared after the image box, so it draws on top of the image and receives
                // touches over the whole area.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .drawBehind {
                            // Darken everything around the crop square, then outline the square
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                size = Size(offsetX, offsetY)
                            )
                            // The eight rectangles tile a 3x3 grid around the square, minus the
                            // centre cell. This one is the top-middle strip, exactly as wide as
                            // the square.
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(offsetX, 0f),
                                size = Size(blockSizePx * scale, offsetY)
                            )
                            // The right and bottom rectangles use widthPx or heightPx as their
                            // size instead of the exact remainder, so they reach the box edge or
                            // run past it.
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(offsetX + blockSizePx * scale, 0f),
                                size = Size(widthPx, offsetY)
                            )
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(0f, offsetY),
                                size = Size(offsetX, blockSizePx * scale)
                            )
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(offsetX + blockSizePx * scale, offsetY),
                                size = Size(widthPx, blockSizePx * scale)
                            )
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(0f, offsetY + blockSizePx * scale),
                                size = Size(offsetX, heightPx)
                            )
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(offsetX, offsetY + blockSizePx * scale),
                                size = Size(blockSizePx * scale, heightPx)
                            )
                            drawRect(
                                color = ViewsModule.colors.darkCover,
                                topLeft = Offset(
                                    offsetX + blockSizePx * scale,
                                    offsetY + blockSizePx * scale
                                ),
                                size = Size(widthPx, heightPx)
                            )
                            // The 10px stroke is centred on the square's edge, so half of it falls
                            // inside the crop area.
                            drawRect(
                                color = ViewsModule.colors.mainThemeColor,
                                topLeft = Offset(offsetX, offsetY),
                                size = Size(blockSizePx * scale, blockSizePx * scale),
                                style = Stroke(width = 10f)
                            )
                        }
                        .pointerInput(Unit) {
                            // The handler is installed once for key Unit and reads containerSize,
                            // scale and the offsets through their state delegates, so it sees
                            // current values. Centroid and rotation are ignored: zoom resizes the
                            // square about its top-left corner, and pan moves it.
                            detectTransformGestures { centroid, pan, zoom, rotation ->
                                // Keep the crop square within the bounds of the fitted image
                                val imageRatio =
                                    minOf(
                                        containerSize.width / bitmap.width.toFloat(),
                                        containerSize.height / bitmap.height.toFloat()
                                    )
                                val visibleW = bitmap.width * imageRatio
                                val visibleH = bitmap.height * imageRatio

                                val left = (containerSize.width - visibleW) / 2f
                                val top = (containerSize.height - visibleH) / 2f
                                val right = containerSize.width - left
                                val bottom = containerSize.height - top

                                // Because the image is centred, the width minus both margins
                                // equals visibleW. These are the largest scales at which the
                                // square still fits the fitted image.
                                val maxScaleX = (containerSize.width - 2f * left) / blockSizePx
                                val maxScaleY = (containerSize.height - 2f * top) / blockSizePx
                                val maxScale = minOf(2f, maxScaleX, maxScaleY)
                                // The 0.5 lower bound is applied last, so it wins even when
                                // maxScale is smaller. Example: scale 1.8 with zoom 1.3 gives
                                // 2.34, which is capped to 2.
                                scale = maxOf(0.5f, minOf(scale * zoom, maxScale))

                                val minOffsetX = left
                                val maxOffsetX = right - blockSizePx * scale
                                val minOffsetY = top
                                val maxOffsetY = bottom - blockSizePx * scale

                                // Keeps the whole square between the image's left and right edges.
                                // scale is updated first, so these limits use the new side length.
                                offsetX = maxOf(minOffsetX, minOf(maxOffsetX, offsetX + pan.x))
                                offsetY = maxOf(minOffsetY, minOf(maxOffsetY, offsetY + pan.y))
                            }
                        }
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.Black)
                    .padding(
                        16.dp
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Example with the numbers above: left is 0 and top is (1800 - 540) / 2 = 630. The
                // square at (277.5, 637.5) with side 525 becomes cropX 513, cropY 13 and cropSize
                // 972 after truncation, which lies inside the 2000x1000 bitmap.
                CoreButton(
                    text = getStringResource(R.string.upload_image),
                    onClick = {
                    // Convert the crop square from screen coordinates to bitmap pixels
                    val imageRatio =
                        minOf(
                            containerSize.width / bitmap.width.toFloat(),
                            containerSize.height / bitmap.height.toFloat()
                        )
                    val realW = bitmap.width * imageRatio
                    val realH = bitmap.height * imageRatio

                    val left = (containerSize.width - realW) / 2f
                    val top = (containerSize.height - realH) / 2f

                    val cropX = (offsetX - left) / imageRatio
                    val cropY = (offsetY - top) / imageRatio

                    val cropSize = (blockSizePx * scale) / imageRatio
                    crop(
                        bitmap,
                        cropX.toInt(),
                        cropY.toInt(),
                        cropSize.toInt()
                    )
                })
            }
        }
    }
}
