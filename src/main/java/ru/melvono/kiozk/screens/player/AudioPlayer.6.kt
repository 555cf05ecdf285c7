package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.LikeStatus
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel
import uz.beeline.kiosk.R

/**
 * The list position is the speed code that getTextFromSpeed looks up, so reordering or inserting
 * entries changes which label each code shows.
 */
val speedsTexts = listOf("1.0x", "1.25x", "1.5x", "1.75x", "2.0x", "2.5x", "3x")

/**
 * Treats speed as an index into speedsTexts, so 2 gives "1.5x". Any index outside 0..6, such as -1
 * or 7, falls back to "1.0x" instead of throwing.
 */
private fun getTextFromSpeed(speed: Int): String {
    if (speed >= 0 && speed <= speedsTexts.lastIndex) {
        return speedsTexts[speed]
    }
    return speedsTexts[0]
}

@Composable
fun PlayerLikeDislikeButtons(
    modifier: Modifier,
    viewModel: PodcastCellViewModel
) {
    val likeState = viewModel.likeProcessStatus.collectAsState()
    Box(
        modifier,
        contentAlignment = Alignment.Center
    ) {
        // Clickable comes before padding, so the whole 36dp square takes taps while the icon is
        // drawn in the inner 20dp (36 - 2×8).
        Image(
            painter = painterResource(
                if (likeState.value.likeStatus == LikeStatus.LIKE)
                    R.drawable.ic_like_fill
                else
                    R.drawable.ic_like_empty
            ), contentDescription = "",
            modifier = Modifier
                .width(36.dp)
                .height(36.dp)
                .noRippleClickable { viewModel.likeClickAction() }
                .padding(8.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
        )
    }
    // No wrapping layout, so both Boxes go straight into the caller's Row or Column, each with the
    // same modifier.
    Box(
        modifier,
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(
                if (likeState.value.likeStatus == LikeStatus.DISLIKE)
                    R.drawable.ic_dislike_fill
                else
                    R.drawable.ic_dislike_empty
            ), contentDescription = "",
            modifier = Modifier
                .width(36.dp)
                .height(36.dp)
                .noRippleClickable { viewModel.dislikeClickAction() }
                .padding(8.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
        )
    }
}
