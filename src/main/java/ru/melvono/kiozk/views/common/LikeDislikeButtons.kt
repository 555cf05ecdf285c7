/*
 * Draws two clickable icons, like and dislike, from the view model's likeProcessStatus flow. On
 * each recomposition the code picks a filled or empty drawable from likeStatus and a tint from
 * progress. The view model owns all of this state, and this composable only reads it. A tap passes
 * through viewModel.preventMultipleClicks, which wraps checkConnectionAndInvoke, which wraps
 * like() or dislike(). The resulting status change comes back through the collected state.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.BaseCellViewModel
import ru.melvono.kiozk.views.content.LikeStatus

/**
 * Width and height are in dp. With the defaults of 40, the end padding of 10 is applied after
 * sizing, which leaves a 30 by 40 area for the icon.
 */
@Composable
fun <T, M> LikeDislikeButtons(
    width: Int = 40,
    height: Int = 40,
    viewModel: BaseCellViewModel<T, M>
) {
    // collectAsState makes each new likeProcessStatus value recompose both icons.
    val state = viewModel.likeProcessStatus.collectAsState()

    val like: Painter = painterResource(
        id = if (state.value.likeStatus == LikeStatus.LIKE) R.drawable.ic_like_fill
        else R.drawable.ic_like_empty
    )
    // composed lets remember create one interaction source per modifier element, and indication
    // null removes any visual press feedback.
    val modifierLike = Modifier.composed {
        Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    viewModel.preventMultipleClicks {
                        checkConnectionAndInvoke {
                            viewModel.like()
                        }
                    }
                }
            )
    }.width(width.dp)
        .height(height.dp)
        .padding(end = 10.dp)
    // Both icons share one tint: white75Color while progress is true, mainThemeColor otherwise.
    Image(
        painter = like,
        contentDescription = "",
        modifier = modifierLike,
        alignment = Alignment.Center,
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(
            if (state.value.progress) ViewsModule.colors.white75Color else ViewsModule.colors.mainThemeColor
        )
    )

    // Dislike is filled only for DISLIKE, so with a single likeStatus value at most one of the two
    // icons is filled.
    val dislike: Painter = painterResource(
        id = if (state.value.likeStatus == LikeStatus.DISLIKE) R.drawable.ic_dislike_fill
        else R.drawable.ic_dislike_empty
    )
    // Same as the like modifier.
    val modifierDislike = Modifier.composed {
        Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    viewModel.preventMultipleClicks {
                        checkConnectionAndInvoke {
                            viewModel.dislike()
                        }
                    }
                }
            )
    }.width(width.dp)
        .height(height.dp)
        .padding(end = 10.dp)
    Image(
        painter = dislike,
        contentDescription = "",
        modifier = modifierDislike,
        alignment = Alignment.Center,
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(
            if (state.value.progress) ViewsModule.colors.white75Color else ViewsModule.colors.mainThemeColor
        )
    )
}
