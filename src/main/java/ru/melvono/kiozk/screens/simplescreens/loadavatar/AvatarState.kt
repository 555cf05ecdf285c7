/*
 * Holds an optional avatar bitmap, which is null until an image is set.
 */
package ru.melvono.kiozk.screens.simplescreens.loadavatar

import android.graphics.Bitmap

data class AvatarState(val image: Bitmap? = null)
