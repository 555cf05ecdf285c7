package ru.melvono.kiozk.core.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object GuiUtils {

    /**
     * A blurred copy of [source]: scaled by [scale] first (1f keeps the size), then a box blur of
     * [radius] pixels run twice across and down. A radius below 1 gives the scaled copy unblurred.
     * The source bitmap is left as it is.
     */
    fun fastBlur(source: Bitmap, scale: Float, radius: Int): Bitmap {
        val width = max(1, (source.width * scale).roundToInt())
        val height = max(1, (source.height * scale).roundToInt())
        val bitmap = Bitmap.createScaledBitmap(source, width, height, false)
            .copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(pixels.size)
        repeat(2) {
            boxBlur(pixels, buffer, width, height, radius, horizontal = true)
            boxBlur(buffer, pixels, width, height, radius, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Each output pixel is the mean of the pixels within [radius] of it along one line; the window
     * is clamped at the edges.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            val index = { i: Int -> if (horizontal) line * width + i else i * width + line }
            val sums = IntArray(4)
            var count = 0
            fun add(i: Int, sign: Int) {
                val c = src[index(i)]
                sums[0] += sign * (c ushr 24 and 0xff)
                sums[1] += sign * (c shr 16 and 0xff)
                sums[2] += sign * (c shr 8 and 0xff)
                sums[3] += sign * (c and 0xff)
                count += sign
            }
            for (i in 0..min(radius, length - 1)) add(i, 1)
            for (i in 0 until length) {
                dst[index(i)] = (sums[0] / count shl 24) or (sums[1] / count shl 16) or
                        (sums[2] / count shl 8) or (sums[3] / count)
                if (i + radius + 1 < length) add(i + radius + 1, 1)
                if (i - radius >= 0) add(i - radius, -1)
            }
        }
    }
}
