/*
 * Checks that the blur helper spreads a lone white pixel on a black 15×15 bitmap into its
 * neighbours and returns a new bitmap, leaving the source as it was. It also checks how a 0.5
 * factor sizes the result. Native graphics mode makes Robolectric draw real pixels, so the values
 * read back are meaningful.
 */
package ru.melvono.kiozk.core.utils

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GuiUtilsTest {

    @Test
    fun fastBlurSpreadsALonePointAndKeepsTheSource() {
        val source = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK)
            setPixel(7, 7, Color.WHITE)
        }
        // Light reaches (9,9), two pixels off the centre on both axes, while the corner (0,0)
        // stays black.
        val blurred = GuiUtils.fastBlur(source, 1f, 2)
        val centre = Color.red(blurred.getPixel(7, 7))
        assertTrue(centre in 1..254)
        assertTrue(Color.red(blurred.getPixel(9, 9)) > 0)
        assertEquals(0, Color.red(blurred.getPixel(0, 0)))
        assertEquals(Color.WHITE, source.getPixel(7, 7))

        // 15 × 0.5 = 7.5 comes back as 8 on both sides, so the size is rounded up rather than cut
        // to 7.
        val half = GuiUtils.fastBlur(source, 0.5f, 0)
        assertEquals(listOf(8, 8), listOf(half.width, half.height))
    }
}
