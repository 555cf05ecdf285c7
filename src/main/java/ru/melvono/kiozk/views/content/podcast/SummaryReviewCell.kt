/*
 * Renders one podcast summary review as a Compose cell: a header with avatar, author, creation
 * date and rating, then the review text, then a row of like and dislike controls. Each of the
 * three composables looks up a view model with SummaryReviewCellViewModel[reviewId] and collects
 * its state flow, so each recomposes when a new state is emitted. The like row also collects
 * likeProcessStatus, which chooses filled or empty icons and greys the controls while progress is
 * true. Taps pass through model.preventMultipleClicks before model.like() or model.dislike() runs.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.SimpleDateFormat
import java.util.Date

import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CustomRatingBar
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.UserAvatar
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.LikeStatus

@Composable
fun SummaryReviewCell(reviewId: Int) {

    // Looked up by reviewId on every recomposition; the header and the button row repeat this
    // lookup with the same id instead of receiving the model as a parameter.
    val model = SummaryReviewCellViewModel[reviewId]
    // Delegated with by, so reading state.text below subscribes this composable to the flow.
    val state by model.state.collectAsState()

    Column(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The order of children in this Column is the visual order: header, review body, then the
        // like row.
        SummaryReviewCellHeader(reviewId = reviewId)

        Text(
            text = state.text,
            color = Color.Black,
            fontSize = 14.sp
        )

        ReviewLikeDislikeButtons(reviewId)
    }
}

@Composable
fun SummaryReviewCellHeader(reviewId: Int) {

    val model = SummaryReviewCellViewModel[reviewId]
    val textStyleProvider = ViewsModule.textStyleProvider
    // Collecting the locale flow makes a locale change recompose this header, which rebuilds the
    // formatter below.
    val globalLocale by LocaleHolder.currentLocale.collectAsState()
    // Created anew on each recomposition with the current locale, so MMMM gives the full month
    // name in that locale's language.
    val dayMonthYearDateFormat = SimpleDateFormat(
        "dd MMMM yyyy", globalLocale
    )
    val state by model.state.collectAsState()

    Row(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 50.dp size matches the Row's fixed 50.dp height, so the avatar spans the full header
        // height.
        UserAvatar(
            state.avatar,
            50.dp
        )

        // weight(1f) gives this column the width left after the avatar and rating bar, so a long
        // author name cannot push the rating bar off the row.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            EllipsisText(
                text = state.author,
                fontSize = 16.sp,
                style = textStyleProvider.bold
            )

            // Date(Long) reads createdAt as milliseconds since the epoch.
            Text(
                text = dayMonthYearDateFormat.format(Date(state.createdAt)),
                color = ViewsModule.colors.halfGrayColor,
                fontSize = 12.sp
            )
        }

        // toFloat converts the stored rating for the Float rating parameter.
        CustomRatingBar(
            rating = state.rating.toFloat(),
            height = 16.dp
        )
    }
}

@Composable
private fun ReviewLikeDislikeButtons(reviewId: Int) {

    val textStyleProvider = ViewsModule.textStyleProvider
    val model = SummaryReviewCellViewModel[reviewId]
    val state by model.state.collectAsState()
    // A separate flow from state: likeStatus picks which icon is filled and progress greys the
    // controls, while the counts still come from state.
    val likeProcessStatus by model.likeProcessStatus.collectAsState()

    Row(
        modifier = Modifier
            .padding(top = 4.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The like icon is filled only when likeStatus is LIKE; any other status, including
        // DISLIKE, shows the empty icon.
        Image(
            painter = painterResource(id = if (likeProcessStatus.likeStatus == LikeStatus.LIKE) R.drawable.ic_like_fill else R.drawable.ic_like_empty),
            contentDescription = "",
            modifier = Modifier
                .noRippleClickable {
                    // The like call goes through preventMultipleClicks rather than being invoked
                    // directly from the click handler.
                    model.preventMultipleClicks {
                        model.like()
                    }
                }
                .width(24.dp)
                .height(24.dp)
                .padding(2.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(
                color = if (likeProcessStatus.progress) {
                    // Half grey marks an in-progress like or dislike; the main theme color is used
                    // otherwise.
                    ViewsModule.colors.halfGrayColor
                } else {
                    ViewsModule.colors.mainThemeColor
                }
            )
        )

        // Colored with the same progress rule as the icon, so the icon and its count grey out
        // together.
        EllipsisText(
            text = state.likeCount.toString(),
            modifier = Modifier
                .padding(horizontal = 8.dp),
            color = if (likeProcessStatus.progress) {
                ViewsModule.colors.halfGrayColor
            } else {
                ViewsModule.colors.mainThemeColor
            },
            fontSize = 14.sp,
            style = textStyleProvider.bold
        )

        // Mirrors the like icon: filled only when likeStatus is DISLIKE, with the same click
        // wrapping and tint rule.
        Image(
            painter = painterResource(id = if (likeProcessStatus.likeStatus == LikeStatus.DISLIKE) R.drawable.ic_dislike_fill else R.drawable.ic_dislike_empty),
            contentDescription = "",
            modifier = Modifier
                .noRippleClickable {
                    model.preventMultipleClicks {
                        model.dislike()
                    }
                }
                .width(24.dp)
                .height(24.dp)
                .padding(2.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(
                color = if (likeProcessStatus.progress) {
                    ViewsModule.colors.halfGrayColor
                } else {
                    ViewsModule.colors.mainThemeColor
                }
            )
        )

        // The dislike count follows the same progress coloring as the like count.
        EllipsisText(
            text = state.dislikeCount.toString(),
            modifier = Modifier
                .padding(horizontal = 8.dp),
            color = if (likeProcessStatus.progress) {
                ViewsModule.colors.halfGrayColor
            } else {
                ViewsModule.colors.mainThemeColor
            },
            fontSize = 14.sp,
            style = textStyleProvider.bold
        )
    }
}
