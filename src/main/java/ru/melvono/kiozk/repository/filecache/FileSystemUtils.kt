/*
 * Writes downloaded bytes to disk, either as they are or re-encoded as a JPEG at quality 90.
 * saveCompressedFile skips GIF data and decodes the bytes into a bitmap. It downsamples large
 * inputs through decodeSampledBitmapFromResource and calculateInSampleSize, then optionally
 * shrinks the bitmap to fit a size bound before compressing it. It returns null when it writes no
 * image and the file otherwise, and the stream is closed on every path.
 */
package ru.melvono.kiozk.repository.filecache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileSystemUtils {
    @Throws(IOException::class)
    fun saveFile(bytes: ByteArray, file: File): File? {
        val outStream = FileOutputStream(file)
        try {
            outStream.write(bytes)
        } finally {
            outStream.close()
        }
        return file
    }

    @Throws(IOException::class)
    fun saveCompressedFile(bytes: ByteArray, file: File, limitedSize: Size? = null): File? {
        // Opening the stream creates or truncates the file, so the null returns below leave it on
        // disk but empty.
        var outStream = FileOutputStream(file)
        try {

        // GIF data is not saved
        if (bytes.size > 3) {
            if (bytes[0].compareChar('G') &&
                    bytes[1].compareChar('I') &&
                    bytes[2].compareChar('F')) {
                return null
            }
        }

        var bmp: Bitmap?
        if (bytes.size > 500000) {
            try {
                bmp = decodeSampledBitmapFromResource(bytes, 500000)
            } catch (e: Exception) {
                bmp = decodeSampledBitmapFromResource(bytes, 150000)
            }
        } else {
            try {
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                bmp = decodeSampledBitmapFromResource(bytes, 150000)
            }
        }
        if (bmp == null) {
            return null
        }

        if (limitedSize != null && (bmp.width > limitedSize.width || bmp.height > limitedSize.height)) {
            // Cross-multiplied in Long to compare aspect ratios without division or overflow; true
            // means width is the tighter bound.
            val widthBound = bmp.width.toLong() * limitedSize.height >= bmp.height.toLong() * limitedSize.width
            val outWidth = if (widthBound) limitedSize.width else bmp.width * limitedSize.height / bmp.height
            // Both sides follow the tighter ratio, e.g. 2000x1000 limited to 800x800 becomes 800x400.
            val outHeight = if (widthBound) bmp.height * outWidth / bmp.width else limitedSize.height
            val scaled = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, true)

            scaled.compress(Bitmap.CompressFormat.JPEG, 90, BufferedOutputStream(outStream, 1024))
            bmp.recycle()
            scaled.recycle()
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, BufferedOutputStream(outStream, 1024))
            bmp.recycle()
        }

        return file
        } finally {
            outStream.close()
        }
    }

    private fun decodeSampledBitmapFromResource(res: ByteArray, size: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // This first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(res, 0, res.size, options)

        // Pixel count follows area, so each side shrinks by the square root of the byte ratio; for
        // example, 2000000 bytes against 500000 gives a ratio of 4, which halves each side.
        val scaleFactor = Math.sqrt((res.size / size).toDouble())

        options.inSampleSize = calculateInSampleSize(options, (options.outWidth/scaleFactor).toInt(), (options.outHeight/scaleFactor).toInt())
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(res, 0, res.size, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the power-of-two sample while both halved sides still reach the request; for
            // example, 4000x3000 toward 1000x750 stops at 4.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
