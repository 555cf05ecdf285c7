/*
 * Renders a podcast card: a placeholder shimmer, or the cover image with a darkening gradient,
 * source badge, title, description and a bottom control row. Every content composable looks up the
 * shared PodcastCellViewModel for the podcast id and collects its state or downloadState, so a
 * change in either flow recomposes the parts that read it. The bottom row combines the play/pause
 * button, duration text, like/dislike buttons and a download toggle. The toggle's icon follows the
 * cache status, and each tap on it calls downloadOrRemove. PodcastImageFloatCell sizes a card to a
 * grid column, and the preview seeds a view model before composing a cell.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.annotation.DrawableRes
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.interfaces.PlayState
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ParallaxParameters
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.InfiniteLoader
import ru.melvono.kiozk.views.common.LikeDislikeButtons
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.ShimmerEffect
import ru.melvono.kiozk.views.common.convertToHMSDotted
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

/**
 * Card sized from the parameters. It switches between a shimmer placeholder and real content. In
 * placeholder mode the content composable never runs, so no view model lookup happens and a tap is
 * ignored rather than forwarded to cellClick.
 */
@Composable
fun PodcastImageCell(
    parameters: PodcastCellParameters,
    podcastId: Int,
    cellClick: (Int) -> Unit = {},
    modifier: Modifier = Modifier,
    isPlaceholder: Boolean = false,
    parallaxParameters: ParallaxParameters = ParallaxParameters()
) {

    Card(
        modifier = modifier
            .width(parameters.width.dp)
            .height(parameters.height.dp)
            .composed {
                // The clickable is built inside composed so that remember can hold one interaction
                // source per modified element. A null indication gives the card no ripple or
                // pressed highlight.
                this.clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = { if (!isPlaceholder) cellClick(podcastId) }
                )
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground,
    ) {
        if (isPlaceholder)
            ShimmerEffect()
        else
            PodcastImageCellContent(parameters, podcastId, parallaxParameters)
    }
}

/**
 * Draws the layers of a Box in order: image, gradient, then text and controls. Later children
 * paint over earlier ones, so the gradient darkens the image and the text stays on top of it.
 */
@Composable
fun PodcastImageCellContent(
    parameters: PodcastCellParameters,
    podcastId: Int,
    parallaxParameters: ParallaxParameters = ParallaxParameters()
) {
    val podcastCellViewModel = PodcastCellViewModel.getChecked(podcastId)
    // Reading the collected value makes this composable recompose each time the view model's state
    // flow emits.
    val podcast = podcastCellViewModel.state.collectAsState().value

    val styleProvider = ViewsModule.textStyleProvider

    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
        // The image layer is skipped entirely when the podcast has no image. A null subImage is
        // passed as an empty string.
        podcast.image?.let {
            ReleaseImage(
                Modifier.fillMaxSize(),
                image = it,
                parallax = parallaxParameters,
                subImage = podcast.subImage ?: ""
            )
        }
        // Full-size gradient overlay between the two parsed colors, running top to bottom. It sits
        // above the image so that the white text below stays readable.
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
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Source badge pinned to the top-left. It is capped at 200dp wide and one line, and
            // only its bottom-end corner is rounded, so it reads as a tab hanging from the card
            // corner.
            podcast.source?.let { text ->
                EllipsisText(
                    text = text,
                    modifier = Modifier
                        .background(
                            ViewsModule.colors.darkCover,
                            RoundedCornerShape(bottomEnd = 16.dp)
                        )
                        .widthIn(0.dp, 200.dp)
                        .wrapContentHeight()
                        .padding(start = 6.dp, top = 6.dp, end = 16.dp, bottom = 6.dp),
                    maxLines = 1,
                    color = Color.parse("#80FFFFFF"),
                    fontSize = (parameters.subtitleSize ?: 14).sp,
                    style = styleProvider.regular
                )
            }
            // Takes all remaining vertical space with weight(1f). This pushes the title,
            // description and control row to the bottom while the source badge stays at the top.
            Spacer(
                Modifier
                    .fillMaxSize()
                    .weight(1f)
            )
            // The title falls back to 16sp when titleSize is null. The outer bottom padding is
            // applied before the width, and the inner start/end padding after it, so the text is
            // inset from both sides.
            podcast.title?.let { text ->
                EllipsisText(
                    text = text,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = 16.dp),
                    maxLines = 1,
                    color = Color.White,
                    fontSize = (parameters.titleSize ?: 16).sp,
                    style = styleProvider.regular
                )
            }
            // The description is shown at 70% alpha and limited to three lines. subtitlePadding
            // falls back to 16dp and subtitleSize to 14sp, the same defaults used for the source
            // badge and duration.
            podcast.description?.let { text ->
                EllipsisText(
                    text = text,
                    modifier = Modifier
                        .padding(bottom = (parameters.subtitlePadding ?: 16).dp)
                        .alpha(0.7f)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = 16.dp),
                    maxLines = 3,
                    color = Color.White,
                    fontSize = (parameters.subtitleSize ?: 14).sp,
                    style = styleProvider.regular
                )
            }
            Row(
                modifier = Modifier
                    .padding(
                        end = parameters.contentPaddingRight.dp,
                        bottom = parameters.contentPaddingBottom.dp
                    )
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty animationEnd is passed, so nothing follows the end of a play/pause
                // animation here.
                PlayPauseButton(
                    {},
                    modifier = Modifier
                        .padding(start = parameters.contentPaddingLeft.dp, end = 8.dp)
                        .width(30.dp)
                        .height(30.dp)
                        .border(
                            2.dp,
                            ViewsModule.colors.mainThemeColor,
                            CircleShape
                        ),
                    tintColor = Color.White,
                    podcastId = podcastId
                )
                Text(
                    text = podcast.maxTime.convertToHMSDotted(),
                    color = ViewsModule.colors.white75Color,
                    fontSize = (parameters.subtitleSize ?: 14).sp,
                    style = styleProvider.regular
                )
                // This weighted spacer absorbs the free width of the row, so the like/dislike
                // buttons and the download box sit at the end.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .weight(1f)
                )
                LikeDislikeButtons(
                    viewModel = podcastCellViewModel
                )
                // The whole 40dp box is the tap target, and every tap goes to downloadOrRemove
                // whatever the cache status. For statuses without an icon the box is blank but
                // still clickable.
                Box(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .width(40.dp)
                        .height(40.dp)
                        .composed {
                            this.clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = { podcastCellViewModel.downloadOrRemove() }
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    PodcastProgressDownloadButton(podcastId)
                }
            }
        }
    }
}

/**
 * Chooses the download control from the cache status: CACHE shows a remove icon, EMPTY shows a
 * download icon, and PROCESS or LOADING show progress with a cross over it. Any other status
 * renders nothing. When buttonTint is given, it replaces the default tint in every branch.
 */
@Composable
fun PodcastProgressDownloadButton(podcastId: Int, buttonTint: Color? = null) {
    val podcastCellViewModel = PodcastCellViewModel.getChecked(podcastId)
    val downloadState = podcastCellViewModel.downloadState.collectAsState().value
    when (downloadState.cacheStatus) {
        CacheStatus.CACHE -> {
            Image(
                painter = painterResource(R.drawable.ic_content_remove),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(
                    buttonTint ?: ViewsModule.colors.white75Color
                )
            )
        }

        // This is the only branch that defaults to the main theme color; the others default to
        // white75Color.
        CacheStatus.EMPTY -> {
            Image(
                painter = painterResource(R.drawable.ic_articles_download),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(
                    buttonTint ?: ViewsModule.colors.mainThemeColor
                )
            )
        }

        CacheStatus.PROCESS,
        CacheStatus.LOADING -> {
            // The progress indicator and the cross share one padded box, with the cross drawn
            // second so it lies over the ring.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(8.dp), contentAlignment = Alignment.TopStart
            ) {
                DownloadProgressState(podcastId)
                Image(
                    painter = painterResource(R.drawable.ic_cross),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(4.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(
                        buttonTint ?: ViewsModule.colors.white75Color
                    )
                )
            }
        }

        else -> {}
    }
}

@Composable
fun DownloadProgressState(podcastId: Int) {
    val podcastCellViewModel = PodcastCellViewModel.getChecked(podcastId)
    val downloadState = podcastCellViewModel.downloadState.collectAsState().value
    // PROCESS shows determinate progress from downloadProgress. LOADING shows the indeterminate loader
    // instead.
    if (downloadState.cacheStatus == CacheStatus.PROCESS)
        // downloadProgress drives the determinate ring directly as its progress value.
        CircularProgressIndicator(
            progress = downloadState.downloadProgress,
            color = ViewsModule.colors.mainThemeColor,
            strokeWidth = 2.dp
        )
    else
        InfiniteLoader()
}

/**
 * Fits a fixed-height card to a grid column. For example, screenWidthDp 360 and columnCount 2 give
 * (360 - 16*3) / 2 = 156dp. Integer division drops any remainder, and columnCount must be non-zero
 * or the division throws.
 */
@Composable
fun PodcastImageFloatCell(
    modifier: Modifier = Modifier,
    podcastId: Int,
    columnCount: Int,
    isPlaceholder: Boolean = false,
    cellClick: (Int) -> Unit = {}
) {
    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp
    // Screen width split into columns with 16dp gaps around them
    val cardWidth = (screenWidth - (16 * (columnCount + 1))) / columnCount

    // Parameters are passed by position, with the computed cardWidth among them. isPlaceholder and
    // cellClick are forwarded unchanged to PodcastImageCell.
    PodcastImageCell(
        PodcastCellParameters(
            Color.White,
            8,
            cardWidth,
            240,
            8,
            16,
            8,
            8,
            false
        ),
        podcastId,
        cellClick,
        modifier,
        isPlaceholder
    )
}

/**
 * Shows a static icon when the state's buttonAnimated flag is false, and an animated transition
 * when it is true. Both cases are chosen from playState.
 */
@Composable
fun PlayPauseButton(
    animationEnd: () -> Unit,
    modifier: Modifier = Modifier.fillMaxSize(),
    tintColor: Color,
    podcastId: Int,
) {
    val podcastCellViewModel = PodcastCellViewModel.getChecked(podcastId)
    val podcastState = podcastCellViewModel.state.collectAsState().value
    val replay = !podcastState.buttonAnimated
    val playState = podcastState.playState
    if (replay) {
        Image(
            painter = painterResource(
                when (playState) {
                    // STOP and PAUSE show the play icon; every other state shows pause.
                    PlayState.STOP,
                    PlayState.PAUSE -> R.drawable.ic_play

                    else -> R.drawable.ic_pause
                }
            ),
            contentDescription = "",
            modifier = modifier,
            colorFilter = ColorFilter.tint(tintColor)
        )
    } else {
        AnimatedButton(
            when (playState) {
                // Unlike the static mapping above, STOP selects the play-to-pause animation
                // together with PLAY. Every other state gets pause-to-play.
                PlayState.STOP,
                PlayState.PLAY -> R.drawable.avd_playtopause_anim

                else -> R.drawable.avd_pausetoplay_anim
            },
            modifier,
            { animationEnd() },
            tintColor
        )
    }
}

/**
 * Plays an animated vector once from its start to its end state, then calls changeButton after the
 * animation's total duration.
 */
@Composable
fun AnimatedButton(
    @DrawableRes id: Int,
    modifier: Modifier = Modifier.fillMaxSize(),
    changeButton: () -> Unit = {},
    tintColor: Color
) {
    val image = AnimatedImageVector.animatedVectorResource(id = id)
    // atEnd starts false so that the painter's first frame is the start state. Flipping it to true
    // makes rememberAnimatedVectorPainter animate toward the end.
    val atEnd = remember { mutableStateOf(false) }
    Image(
        painter = rememberAnimatedVectorPainter(image, atEnd = atEnd.value),
        contentDescription = "",
        modifier = modifier,
        colorFilter = ColorFilter.tint(tintColor)
    )

    // The constant key means this effect runs only once while the composable stays in composition.
    // Recomposition with a different id does not restart the timer or call changeButton again.
    LaunchedEffect(key1 = true) {
        atEnd.value = true
        // totalDuration is in milliseconds, so changeButton fires roughly when the animation
        // finishes.
        delay(image.totalDuration.toLong())
        changeButton()
    }
}

@Composable
@Preview
private fun PodcastImageCellPreview() {
    val imageList = arrayListOf(
        ImageDTO("https://www.gstatic.com/webp/gallery/1.webp"),
    )
    val podcast = PodcastDTO(
        id = 1,
        title = "Podcast title",
        description = "Podcast description" +
                " Podcast description Podcast description Podcast description Podcast description" +
                " Podcast description\n Podcast description Podcast description\nPodcast description" +
                "Podcast description\nPodcast description",
        image = imageList,
        source = "Podcast source"
    )
    // Registers the sample podcast with the view model under its id before composing. This lets
    // the getChecked lookups inside the cell find state for id 1 in the preview.
    PodcastCellViewModel.get(podcast.id).update(podcast)
    KiozkVMTheme {
        // Only cardRadius, height and contentPaddingLeft are set; every other parameter keeps its
        // default.
        PodcastImageCell(
            PodcastCellParameters(
                cardRadius = 8,
                height = 240,
                contentPaddingLeft = 16
            ), podcast.id
        )
    }
}
