/*
 * Shows an Android RatingBar widget in Compose through AndroidView. The factory builds the view
 * once: it applies scale, five stars, step size and indicator mode, then tints the layers of the
 * star drawable. The update block then sets barRating again on each recomposition. User changes
 * reach valueChange as a rounded Int.
 */
package ru.melvono.kiozk.views.common

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.widget.RatingBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import ru.melvono.kiozk.views.R
import kotlin.math.roundToInt

/**
 * A null barRating shows as zero stars, both when the view is created and on each update.
 */
@Composable
fun RatingBar(
    barRating: Float? = null,
    style: Int = android.R.attr.ratingBarStyle,
    isIndicator: Boolean = false,
    cleared: Boolean = false,
    scale: Float = 0.8f,
    step: Float = 1.0f,
    valueChange: (currentRate: Int) -> Unit,
) {
    // Only the rating is set again in update, so scale, style, step, cleared and isIndicator take
    // effect only when the view is created.
    AndroidView(
        factory = { context ->
            val ratingBar = RatingBar(context, null, style)
            ratingBar.scaleX = scale
            ratingBar.scaleY = scale
            ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    // Setting the rating here fires the listener again with fromUser false, so
                    // valueChange is not called a second time.
                    if (cleared) {
                        // The rating parameter still holds the user's choice, so valueChange still
                        // receives it after the bar resets to empty.
                        ratingBar.rating = 0f
                    }
                    // With step 0.5, a pick of 3.5 is rounded to 4.
                    valueChange(rating.roundToInt())

                }
            }
            ratingBar.setIsIndicator(isIndicator)
            ratingBar.numStars = 5
            ratingBar.stepSize = step
            ratingBar.rating = barRating ?: 0f
            val stars = ratingBar.progressDrawable as LayerDrawable
            stars.getDrawable(0).setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (style == android.R.attr.ratingBarStyle)
                        R.color.gray_25 else R.color.half_gray
                ), PorterDuff.Mode.SRC_ATOP
            )
            stars.getDrawable(2)
                .setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.main_theme_color
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            ratingBar.secondaryProgressTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
            ratingBar
        },
        update = {
            it.rating = barRating ?: 0f
        })
}
