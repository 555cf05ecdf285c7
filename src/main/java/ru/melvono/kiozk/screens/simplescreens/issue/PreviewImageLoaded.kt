/*
 * Calls firstImageLoad only for page 0's loaded drawable; the drawable itself is unused.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import android.graphics.drawable.Drawable

private class PreviewImageLoaded(private val page: Int, private val firstImageLoad: () -> Unit) : (Drawable) -> Unit {
    override fun invoke(drawable: Drawable) {
        if (page == 0) firstImageLoad()
    }

}
