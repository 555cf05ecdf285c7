/*
 * Draws a fixed-size article card: a background image under a gradient, with title, magazine and
 * read-time lines, like/dislike buttons, and a download toggle with a progress bar. The card and
 * both download helpers each look up the view model by the same articleId and issueId pair instead
 * of passing it down. The card reads the model's state for its content, while the icon and bar
 * read its separate downloadState, so download changes recompose only those two. The preview seeds
 * the model with an ArticleDTO through update before composing the card.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.collections.arrayListOf

import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.LikeDislikeButtons
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.ShimmerEffect
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

@Composable
fun ArticleSmallCell(
    parameters: ArticleCellParameters,
    articleId: Int,
    issueId: Int? = null,
    isPlaceholder: Boolean = false,
    onClick: (articleId: Int, issueId: Int?, magazine: String) -> Unit
) {
    // The same lookup is repeated in DownloadArticleIcon and DownloadArticleProgress, so all three
    // read the model keyed by this id pair.
    val model = ArticleCellViewModel.get(articleId, issueId)
    // Delegated through collectAsState, so every new state value recomposes the card.
    val state by model.state.collectAsState()

    val textStyleProvider = ViewsModule.textStyleProvider

    Card(
        modifier = Modifier
            .width(parameters.cardWidth.dp)
            .height(parameters.cardHeight.dp)
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                // state.magazine is nullable, as the later ?.let shows, so it goes through nonNull
                // to satisfy the String parameter of onClick.
                onClick(articleId, issueId, state.magazine.nonNull())
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ) {
        // A placeholder shows only the shimmer, but the model is still looked up and collected
        // above.
        if (isPlaceholder) {
            ShimmerEffect()
        } else {
            // Children stack in order: image, gradient, text column, button row, then progress bar
            // on top. BottomEnd alignment pins the wrap-sized row to the bottom-right corner.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // No image is drawn while state.image is null, and a missing subImage is passed as
                // an empty string.
                state.image?.let {
                    ReleaseImage(
                        modifier = Modifier
                            .fillMaxSize(),
                        image = it,
                        subImage = state.subImage ?: ""
                    )
                }
                // Full-size vertical gradient between the image and the text, giving the white
                // text a darker backdrop.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.parse("#00000000"),
                                    Color.parse("#DD000000")
                                )
                            )
                        )
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    // The weighted spacer takes the leftover height, pushing the title, magazine
                    // and time lines to the bottom of the card.
                    Spacer(modifier = Modifier.fillMaxSize().weight(1f))
                    // Each of the three text lines appears only when its state field is non-null,
                    // so a missing one closes up the gap.
                    state.title?.let {
                        // The 16dp bottom padding comes before fillMaxWidth and so sits outside
                        // the text. The start and end padding comes after and insets the text
                        // within the full width.
                        EllipsisText(
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = parameters.contentPaddingLeft.dp, end = 16.dp),
                            text = it,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 3,
                            style = textStyleProvider.regular
                        )
                    }
                    state.magazine?.let {
                        Row(
                            modifier = Modifier
                                .padding(start = parameters.contentPaddingLeft.dp, bottom = 8.dp)
                                .wrapContentSize(),
                            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                        ) {
                            // The width is fixed at 225dp and does not follow
                            // parameters.cardWidth, so longer names are cut off by EllipsisText.
                            EllipsisText(
                                modifier = Modifier
                                    .width(225.dp)
                                    .wrapContentHeight(),
                                text = it,
                                color = Color.White,
                                fontSize = 12.sp,
                                style = textStyleProvider.regular
                            )
                        }
                    }
                    state.time?.let {
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = parameters.contentPaddingLeft.dp,
                                    bottom = parameters.contentPaddingBottom.dp
                                )
                                .wrapContentSize(),
                            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                        ) {
                            // Renders the time value with a suffix, for example 5 becomes "5 min".
                            EllipsisText(
                                modifier = Modifier
                                    .width(225.dp)
                                    .wrapContentHeight(),
                                text = "$it min",
                                color = Color.White,
                                fontSize = 12.sp,
                                style = textStyleProvider.regular
                            )
                        }
                    }
                }
                // Uses the same bottom padding as the time row, so the buttons line up with the
                // last text line on the right.
                Row(
                    modifier = Modifier
                        .padding(
                            end = parameters.contentPaddingRight.dp,
                            bottom = parameters.contentPaddingBottom.dp
                        )
                        .wrapContentSize(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                ) {
                    LikeDislikeButtons(viewModel = model)
                    // The 40dp square is the tap target. The end padding comes after clickable, so
                    // the click area still covers all 40dp, while the icon gets 40 − 10 = 30dp of
                    // width.
                    Box(
                        modifier = Modifier
                            .width(40.dp)
                            .height(40.dp)
                            .clickable {
                                // Защита от двойного нажатия при скачивании статьи
                                model.preventMultipleClicks { model.downloadOrRemove() }
                            }
                            .padding(end = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The icon collects downloadState itself, so download changes redraw it
                        // without going through the card's state.
                        DownloadArticleIcon(articleId = articleId, issueId = issueId)
                    }
                }
                // Drawn last, so it overlays the bottom edge. It renders nothing unless a download
                // is loading or in progress.
                DownloadArticleProgress(articleId = articleId, issueId = issueId)
            }
        }
    }
}

@Composable
fun DownloadArticleIcon(articleId: Int, issueId: Int? = null) {
    val model = ArticleCellViewModel.get(articleId, issueId)
    val state by model.downloadState.collectAsState()
    val modifier = Modifier.fillMaxSize()
    // The when covers all four CacheStatus values, and both in-progress statuses share the cross
    // icon.
    val iconResource = when (state.cacheStatus) {
        CacheStatus.EMPTY -> R.drawable.ic_articles_download
        CacheStatus.LOADING, CacheStatus.PROCESS -> R.drawable.ic_cross
        CacheStatus.CACHE -> R.drawable.ic_content_remove
    }
    val icon = painterResource(iconResource)
    // Only the EMPTY status uses the theme colour. The other three statuses tint with
    // white75Color.
    val iconColor = when (state.cacheStatus) {
        CacheStatus.EMPTY -> ViewsModule.colors.mainThemeColor
        else -> ViewsModule.colors.white75Color
    }
    // ContentScale.Inside only scales down, so a small drawable keeps its size, centred within the
    // fill-size modifier.
    Image(
        painter = icon,
        contentDescription = "",
        modifier = modifier,
        alignment = Alignment.Center,
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(iconColor)
    )
}

@Composable
fun DownloadArticleProgress(articleId: Int, issueId: Int? = null) {
    // Reads downloadState rather than state, matching DownloadArticleIcon, so both reflect the
    // same cacheStatus.
    val model = ArticleCellViewModel.get(articleId, issueId)
    val state by model.downloadState.collectAsState()
    // LOADING has no known progress, so the bar is indeterminate. PROCESS shows downloadProgress as a
    // fraction from 0 to 1.
    if (state.cacheStatus == CacheStatus.LOADING) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp),
            color = ViewsModule.colors.mainThemeColor,
            backgroundColor = ViewsModule.colors.halfGrayColor
        )
    } else if (state.cacheStatus == CacheStatus.PROCESS) {
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp),
            progress = state.downloadProgress,
            color = ViewsModule.colors.mainThemeColor,
            backgroundColor = ViewsModule.colors.halfGrayColor
        )
    }
}

@Preview
@Composable
private fun ArticleSmallCellPreview() {
    // The title mixes in braces and the magazine name is long, which exercises ellipsizing with
    // three lines and the fixed 225dp width.
    val dto = ArticleDTO(
        id = 1,
        title = "sdfkjdaf{sgk}lak lf{kdsalkf }jkas{d}f ka{sd{{{}flk}asdl{fas} ldslfa fd sdf{",
        image = arrayListOf(ImageDTO("https://www.gstatic.com/webp/gallery/1.webp")),
        readTime = 5,
        magazineName = "Cosmopolitan fds dfs sd fsd"
    )
    // Seeds the model before composing, so the cell's own get with the same ids reads these
    // values. issueId is whatever ArticleDTO defaults it to.
    ArticleCellViewModel.get(dto.id, dto.issueId).update(dto)
    KiozkVMTheme {
        // The click handler ignores all three arguments, so the preview only shows layout.
        ArticleSmallCell(
            ArticleCellParameters(
                8, 300, 180, true,
                ViewsModule.colors.mainDarkColor,
                contentPaddingLeft = 16,
                contentPaddingRight = 0,
                contentPaddingBottom = 12
            ),
            articleId = dto.id, issueId = dto.issueId
        ) { _, _, _ -> }
    }
}
