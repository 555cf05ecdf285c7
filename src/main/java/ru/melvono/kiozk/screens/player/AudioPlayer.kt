/*
 * Builds the audio player as a sheet that moves between a full-screen player and a slim bottom
 * panel. AudioPlayer shows it only while the view model reports a created and opened player.
 * AudioPlayerInternal owns one SwipeableState with anchor 0 for full screen and anchor 1 for the
 * panel. From that state's pixel offset it derives both layers' alpha, the hideControls flag and
 * which layer takes drags. PlayerFullscreen hosts a two-page pager: MainPlayerPage with cover,
 * controls, Timeline and TimeData, and PlaylistPlayerPage; both get the same swipe state so their
 * actions can move the sheet. The composables collect the view model's state flows and send taps
 * back as view model calls, while the speed menu keeps only its open flag locally.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerCreationState
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.utils.SizeUtils
import ru.melvono.kiozk.views.common.noRippleClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerEvent
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.content.podcast.PlayPauseButton
import uz.beeline.kiosk.R
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.views.content.podcast.PodcastCellParameters
import ru.melvono.kiozk.views.content.podcast.PodcastPlaylistCell
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.melvono.kiozk.views.common.parse
import kotlin.math.max
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.MarqueeText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastPopupMenu
import ru.melvono.kiozk.views.content.podcast.PodcastProgressDownloadButton
import ru.melvono.kiozk.views.content.LikeStatus
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import ru.melvono.kiozk.views.common.convertToHMSDotted
import androidx.compose.foundation.clickable
import androidx.compose.material.DropdownMenu
import androidx.compose.material.ripple
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpOffset
import androidx.compose.runtime.State
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerProgressState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState
import ru.melvono.kiozk.views.content.LikeProcessStatus

//##################################################################################################
private val speedsTexts = listOf("1.0x", "1.25x", "1.5x", "1.75x", "2.0x", "2.5x", "3x")

//##################################################################################################
// Shows the player only once it has been created and opened, sliding it in and out vertically.
@Composable
fun AudioPlayer(
    viewModel: AudioPlayerViewModel,
    maxHeight: Dp? = null,
    maxWidth: Dp? = null
) {
    // Collected as Compose state, so this composable recomposes whenever the view model emits a
    // new UI state and the visibility below is re-evaluated.
    val playerState by viewModel.playerUIState.collectAsState()

    // Both conditions must hold. initialOffsetY and targetOffsetY return the full content height,
    // so the player enters from just below its own bounds and leaves the same way. Entry waits 300
    // ms and exit 500 ms before the 500 ms slide starts.
    AnimatedVisibility(
        visible = (playerState.hasPlayer == PlayerCreationState.CREATED) && playerState.isPlayerOpened,
        modifier = Modifier.fillMaxSize(),
        enter = slideInVertically(
            animationSpec = tween(durationMillis = 500, delayMillis = 300, easing = LinearOutSlowInEasing),
            initialOffsetY = { it }
        ),
        exit = slideOutVertically(
            animationSpec = tween(durationMillis = 500, delayMillis = 500, easing = LinearOutSlowInEasing),
            targetOffsetY = { it }
        )
    ) {
        // Composed only while visible or still animating out, so the swipe state inside is created
        // fresh each time the player is shown again.
        AudioPlayerInternal(viewModel, maxHeight, maxWidth)
    }
}

/**
 * Lays the full-screen player and the bottom panel on top of each other in one card that is moved
 * vertically by a swipeable state. Most of the visual state is computed from the ratio of that
 * state's pixel offset to heightPx. At ratio 0 the full player is shown, and at ratio 1 only the
 * panel strip is left in view. The BackHandler and the LaunchedEffect at the end drive the same
 * state, so every move of the sheet goes through swipeableState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AudioPlayerInternal(
    viewModel: AudioPlayerViewModel,
    maxHeight: Dp?,
    maxWidth: Dp?
) {

    val context = LocalContext.current
    // SizeUtils reports the status bar height in pixels; the density converts it to dp so it can
    // be added to dp sizes below and passed on as a top padding.
    val statusBarDp = LocalDensity.current.run { SizeUtils.getStatusBarHeight(context).toDp() }
    val config: Configuration = LocalConfiguration.current

    // Without a maxHeight the card is the configured screen height plus the status bar. Example:
    // 800dp screen and 24dp bar give an 824dp card.
    val height = maxHeight ?: (config.screenHeightDp.dp + statusBarDp)
    val playerUI by viewModel.playerUIState.collectAsState()

    // Used as a dp amount on the next use, not pixels. It is how much of the card's top stays in
    // view when collapsed: 64 while the reader is open, 120 otherwise.
    val bottomNavHidePx = if (playerUI.isReaderOpened) 64 else 120

    val coroutineScope = rememberCoroutineScope()
    // Starts at anchor 0 (full screen), but the LaunchedEffect at the end snaps it to 1 on first
    // composition, so the player opens collapsed.
    val swipeableState =
        rememberSwipeableState(initialValue = 0)
    // The distance between the two anchors in pixels. Example: 824dp card, reader closed, gives
    // (824 - 120) = 704dp, which is 1408 px at density 2.
    val heightPx = LocalDensity.current.run { (height - bottomNavHidePx.dp).toPx() }
    // Keyed on heightPx so the derived state is rebuilt when the travel distance changes; the
    // offset is read inside, so it updates as the user drags.
    val hideControls by remember(heightPx) {
        derivedStateOf {
            // True while the sheet is within the top tenth of its travel, that is, near full
            // screen. Example: with 1408 px of travel, any offset below 140.8 px. The panel then
            // ignores its own taps and the cross switches to its full-screen branch.
            swipeableState.offset.value / heightPx < 0.1f
        }
    }
    // Panel becomes visible only in the last third of the way down
    val alphaPercentage by remember(heightPx) {
        // Maps the offset ratio r to 3r - 2 clamped to 0..1. Examples: r = 0.5 gives 0, r = 0.8
        // gives 0.4, r = 1 gives 1. The full-screen layer uses the complement, so the two
        // cross-fade over the same stretch.
        derivedStateOf {
            val value =
                (((swipeableState.offset.value / heightPx) * 3) - 2)
                    .coerceAtMost(1f)
                    .coerceAtLeast(0f)
            value
        }
    }

    // Offset 0 shows the full-screen player, heightPx leaves only the panel
    val anchors = mapOf(
        0f to 0,
        heightPx to 1
    )
    // Shared with swipeable so drag interactions on either layer report through one source.
    val panelInteractionSource = MutableInteractionSource()

    // Applied to both layers so the sheet can be dragged from whichever one receives the touch.
    // With FractionalThreshold(0.5f) a release past halfway settles on the other anchor. An
    // infinite velocity threshold means a fling never changes the anchor on speed alone.
    val swipeModifier = Modifier.swipeable(
        state = swipeableState,
        anchors = anchors,
        orientation = Orientation.Vertical,
        interactionSource = panelInteractionSource,
        thresholds = { _, _ -> FractionalThreshold(0.5f) },
        velocityThreshold = Dp.Infinity
    )
    // Exact equality: only when the sheet rests exactly at full screen does the panel lose its
    // drag handling; at any other offset dragging the panel moves the sheet.
    val panelBottomIconsModifier = if (swipeableState.offset.value / heightPx == 0f) {
        Modifier
    } else {
        swipeModifier
    }

    // Only at the exact collapsed anchor is the full-screen layer given zero height, so it takes
    // no space in the card. Otherwise it fills the card, is draggable, and gets an empty tap
    // handler.
    val playerFullscreenModifier = if (swipeableState.offset.value / heightPx == 1f) {
        Modifier.height(0.dp)
    } else {
        swipeModifier
            .fillMaxSize()
            .noRippleClickable { }
    }
    // translationY moves the drawn card by the swipe offset without a new layout pass. At the
    // collapsed anchor the card is pushed down by heightPx, leaving only its top strip in the
    // original area, and that strip holds the panel.
    val cardModifier = Modifier
        .graphicsLayer {
            translationY = swipeableState.offset.value
        }
        .fillMaxWidth()
        .height(height)
    Box(
        modifier = cardModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first, so the panel is painted over it. Its alpha is 1 - alphaPercentage, so it
        // fades out exactly as the panel fades in.
        PlayerFullscreen(
            modifier = playerFullscreenModifier.alpha(1f - alphaPercentage),
            state = swipeableState,
            statusBarDp.value,
            model = viewModel,
            maxWidth = maxWidth
        )
        // Placed at the card's top start; a tap expands the sheet only when controls are not
        // hidden, so a tap near full screen does not restart the animation.
        PlayerPanel(
            modifier = panelBottomIconsModifier.noRippleClickable {
                if (!hideControls) {
                    coroutineScope.launch {
                        swipeableState.animateTo(0)
                    }
                }
            }.alpha(alphaPercentage),
            hideControls,
            viewModel = viewModel
        )
    }

    // Enabled only while the sheet is heading to or resting at full screen; back then snaps
    // straight to the panel without animation instead of leaving the screen.
    BackHandler(enabled = (swipeableState.targetValue == 0)) {
        coroutineScope.launch {
            swipeableState.snapTo(1)
        }
    }

    // A constant key runs this once per entry into composition, overriding initialValue = 0 so the
    // player first appears as the collapsed panel.
    LaunchedEffect(key1 = true) {
        swipeableState.snapTo(1)
    }

}

// Bottom player bar with the play/pause button, the song title and a close button.
@Composable
private fun PlayerPanel(
    modifier: Modifier,
    hideControls: Boolean,
    viewModel: AudioPlayerViewModel,
) {
    // Read here again rather than passed in, so the panel recomposes on its own when the current
    // song changes.
    val playerUIState by viewModel.playerUIState.collectAsState()
    val textStyleProvider = ViewsModule.textStyleProvider
    // May be null: the title then shows empty text and the play button gets id -1.
    val currentSongData = playerUIState.currentSongData

    val image = painterResource(R.drawable.ic_cross)

    val context = LocalContext.current

    // The panel is 60dp tall and sits at the top of the card, which is the part left in view when
    // the sheet is collapsed.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height((60).dp)
            .padding(top = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp)
                .background(
                    ViewsModule.colors.mainDarkColor,
                    RoundedCornerShape(8.dp)
                )
                .fillMaxWidth()
                .height((60).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Modifier order matters: the outer padding sits outside the 48dp tap area, and the
            // inner 8dp padding only insets the icon within it.
            PlayPauseButton(
                animationEnd = {},
                modifier = Modifier
                    .padding(start = 8.dp, end = (16).dp)
                    .height((48).dp)
                    .width((48).dp)
                    .noRippleClickable {
                        // Skipped while controls are hidden, since near full screen the panel is
                        // faded out and the full player has its own play button.
                        if (!hideControls) {
                            viewModel.playPause()
                        }
                    }
                    .padding(8.dp),
                tintColor = Color.White,
                podcastId = currentSongData?.id ?: -1
            )
            // weight(1f) lets the title take whatever width the two 48dp icons leave, cut to one
            // line.
            EllipsisText(
                text = currentSongData?.title ?: "",
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(end = (24).dp),
                color = Color.White,
                fontSize = (16).sp,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = textStyleProvider.regular
            )

            // The cross icon; its 12dp inner padding keeps the tap area at the full 48dp.
            Image(
                image, "",
                Modifier
                    .size((48).dp)
                    .noRippleClickable {
                        // In full-screen mode the callback runs before OnReduceTapEvent, and is
                        // skipped when onFullScreenChange is null. Otherwise the cross only
                        // toggles visibility.
                        if (hideControls) {
                            // Safe call: when no full-screen callback is set this step is skipped
                            // and only the reduce event is sent.
                            viewModel.onFullScreenChange?.invoke()
                            viewModel.handleEvent(
                                AudioPlayerEvent.OnReduceTapEvent(context)
                            )
                        } else {
                            viewModel.handleEvent(AudioPlayerEvent.ToggleVisibilityEvent)
                        }
                    }
                    .padding(12.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}

/**
 * The full-screen layer: a collapse button, a two-page pager and a clickable page indicator
 * stacked in a column on the player background. The swipe state is passed through so the collapse
 * button and the pages can move the sheet. It receives the status bar height as a plain dp number
 * and uses it as top padding only when no maxWidth is given.
 */
@ExperimentalMaterialApi
@ExperimentalPagerApi
@Composable
private fun PlayerFullscreen(
    modifier: Modifier,
    state: SwipeableState<Int>,
    statusBarOffset: Float,
    model: AudioPlayerViewModel,
    maxWidth: Dp?
) {
    // Starts on page 0, the main player page; it is remembered only while this layer stays
    // composed.
    val pagerState = rememberPagerState(0)
    val scope = rememberCoroutineScope()
    // The status bar padding is applied only without a maxWidth; with a maxWidth the layer gets no
    // top inset.
    Column(
        modifier = modifier
            .background(ViewsModule.colors.playerBackgroundColor)
            .padding(
                0.dp,
                (if (maxWidth == null) statusBarOffset.dp else 0.dp),
                0.dp,
                0.dp
            )
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = painterResource(id = uz.beeline.kiosk.R.drawable.ic_collapse),
            contentDescription = "",
            modifier = Modifier
                .size(48.dp)
                .noRippleClickable {
                    // Collapses through the shared swipe state and the scope remembered here, so
                    // the animation is launched from this layer's scope.
                    onCollapseClick(scope, state)
                }
                .padding(4.dp),
            colorFilter = ColorFilter.tint(ViewsModule.colors.mainThemeColor)
        )
        // Page 0 is the main player and page 1 the playlist; the weight gives the pager all the
        // height left between the collapse icon and the indicator.
        HorizontalPager(
            count = 2,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(1f),
            state = pagerState
        ) {
            if (it == 1)
                PlaylistPlayerPage(
                    model, state,
                )
            else
                MainPlayerPage(
                    model, pagerState, state, maxWidth
                )
        }
        // An 80x40dp tap area larger than the dots, so tapping anywhere around the indicator flips
        // pages.
        Box(
            modifier = Modifier
                .width(80.dp)
                .height(40.dp)
                .noRippleClickable {
                    onIndicatorClick(scope, pagerState)
                },
            contentAlignment = Alignment.Center
        ) {
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .padding(16.dp, 0.dp)
                    .wrapContentSize(),
                activeColor = ViewsModule.colors.mainDarkColor,
                inactiveColor = Color.parse("#A0A0A0")
            )
        }
    }
}

/**
 * With the two anchors used here, max(currentValue, 1) is always 1: from 0 it is 1 and from 1 it
 * stays 1. So the button always animates to the collapsed panel.
 */
private fun onCollapseClick(
    scope: CoroutineScope,
    state: SwipeableState<Int>
) {
    val lastState = max(state.currentValue, 1)
    scope.launch { state.animateTo(lastState) }
}

/**
 * Cycles through the two pages: from page 0 it goes to 1, and from page 1 the index 2 wraps to 0.
 */
private fun onIndicatorClick(scope: CoroutineScope, pagerState: PagerState) {
    scope.launch {
        var newPosition = pagerState.currentPage + 1

        if (newPosition > 1) newPosition = 0
        pagerState.animateScrollToPage(newPosition)
    }
}

// Main player page: cover art, the speed / download / contents / menu row, title and source,
// the rewind, play/pause and forward controls and the progress timeline.
@Composable
fun MainPlayerPage(viewModel: AudioPlayerViewModel, pagerState: PagerState, swipeState: SwipeableState<Int>, maxWidth: Dp?) {
    val playerUIState by viewModel.playerUIState.collectAsState()
    // Returns before emitting anything when no song is set, leaving the main page empty.
    val currentSongData = playerUIState.currentSongData ?: return

    val textStyleProvider = ViewsModule.textStyleProvider
    val configuration = LocalConfiguration.current
    // The episode's cell view model is looked up by the current song id; the download button below
    // acts through it.
    val podcastViewModel = PodcastCellViewModel.get(currentSongData.id)
    val coroutineScope = rememberCoroutineScope()
    // Holds an index into speedsTexts rather than a multiplier; SpeedPopupMenu maps it to its
    // label.
    val currentPlayerSpeed by viewModel.currentPlayerSpeed.collectAsState()
    // Horizontal padding for the rows below: half of the width beyond 270dp, capped at 48dp.
    // Example: 360dp width gives 45dp; 411dp gives 70.5dp, so 48dp is used.
    val padding = minOf(48.dp, ((maxWidth ?: configuration.screenWidthDp.dp) - 270.dp) / 2)


    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {

        Card(modifier = Modifier.wrapContentSize(), shape = RoundedCornerShape(16.dp)) {
            // A square cover 128dp narrower than the available width, for example 232dp on a 360dp
            // screen; a null image url becomes an empty string.
            ReleaseImage(
                modifier = Modifier.size(maxWidth?.minus(128.dp) ?: configuration.screenWidthDp.dp - 128.dp),
                image = currentSongData.image ?: ""
            )

        }

        // One of four weight(1f) spacers in this column, so the height left after the fixed rows
        // is split into four equal gaps.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

        // Four equal-weight 36dp cells: speed, download, contents and menu.
        Row(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .height(32.dp + 4.dp)
                .padding(start = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp + 4.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Shows the current speed index and passes the chosen index straight to the view
                // model.
                SpeedPopupMenu(Modifier.wrapContentSize(), currentPlayerSpeed) {
                    viewModel.updateCurrentPlayerSpeed(it)
                }
            }

            // кнопка скачивания
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp + 4.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(32.dp + 4.dp)
                        .noRippleClickable {
                            // The whole 36dp box is the tap target, not just the drawn progress
                            // button inside it.
                            podcastViewModel.downloadOrRemove()
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    PodcastProgressDownloadButton(
                        currentSongData.id,
                        ViewsModule.colors.halfGrayColor
                    )
                }
            }

            // кнопка оглавления
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp + 4.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .noRippleClickable {
                            // Does the same as picking the second indicator dot: scrolls the pager
                            // to the playlist page.
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(1)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_toc),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
                    )
                }
            }

            // кнопка поп ап меню
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp + 4.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // The callback animates the sheet to anchor 0, the full-screen position, and asks
                // the view model to open the article reader with the values the menu supplies.
                PodcastPopupMenu(
                    podcastId = currentSongData.id,
                    modifier = Modifier
                        .width(28.dp)
                        .height(28.dp)
                        .padding(end = 8.dp),
                ) { articleId, isArticle, url ->
                    coroutineScope.launch {
                        swipeState.animateTo(0)
                    }
                    viewModel.openArticleReaderFromPlayer(isArticle, articleId, url, 500L)
                }
            }

        }


        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

        // The gradient edges use the player background color so the scrolling title fades into the
        // page.
        MarqueeText(
            text = currentSongData.title ?: "",
            style = textStyleProvider.regular,
            fontSize = 18.sp,
            color = ViewsModule.colors.mainDarkColor,
            gradientEdgeColor = ViewsModule.colors.playerBackgroundColor,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = padding),
            textAlign = TextAlign.Center,


            )

        EllipsisText(
            text = currentSongData.source ?: "",
            style = textStyleProvider.regular,
            fontSize = 12.sp,
            color = ViewsModule.colors.halfGrayColor,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = padding),
            textAlign = TextAlign.Center,
            maxLines = 1,

            )

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

        // Fixed 70dp row with rewind, play/pause and forward centred together.
        Row(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .height(70.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Box stacks its children, so the move-time label is drawn on top of the rewind icon.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .noRippleClickable {
                        viewModel.rewind()
                    }
                    .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_rewind),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = ColorFilter.tint(ViewsModule.colors.mainDarkColor)
                )
                // The same string resource labels both rewind and forward.
                Text(
                    text = getStringResource(ru.melvono.kiozk.R.string.audio_move_time),
                    style = textStyleProvider.regular,
                    fontSize = 10.sp,
                    color = ViewsModule.colors.mainDarkColor,
                    modifier = Modifier.wrapContentSize(),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }

            // The large play button; its 32dp horizontal padding spaces it from the two side
            // buttons.
            PlayPauseButton(
                animationEnd = {  },
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .height(70.dp)
                    .width(70.dp)
                    .noRippleClickable {
                        viewModel.playPause()
                    }
                    .padding(8.dp),
                tintColor = ViewsModule.colors.mainDarkColor,
                podcastId = currentSongData.id
            )

            Box(
                modifier = Modifier
                    .size(48.dp)
                    .noRippleClickable {
                        viewModel.forward()
                    }
                    .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_forward),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = ColorFilter.tint(ViewsModule.colors.mainDarkColor)
                )
                Text(
                    text = getStringResource(ru.melvono.kiozk.R.string.audio_move_time),
                    style = textStyleProvider.regular,
                    fontSize = 10.sp,
                    color = ViewsModule.colors.mainDarkColor,
                    modifier = Modifier.wrapContentSize(),
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }



        // The slider sits directly above the elapsed and remaining time labels and shares the
        // page's horizontal padding.
        Column(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            Timeline(viewModel)
            TimeData(viewModel)
        }

        // The fourth equal spacer; its 30dp bottom padding keeps a minimum gap at the foot of the
        // page.
        Spacer(
            modifier = Modifier
                .padding(bottom = 30.dp)
                .fillMaxWidth()
                .weight(1f))

    }



}

/**
 * Turns a speed index into its label. Example: 2 gives "1.5x". Any index outside 0..6, such as -1
 * or 7, falls back to the first label, "1.0x".
 */
private fun getTextFromSpeed(speed: Int): String {
    if (speed >= 0 && speed <= speedsTexts.lastIndex) {
        return speedsTexts[speed]
    }
    return speedsTexts[0]
}

/**
 * Two like and dislike icons, each in its own Box with the caller's modifier. The Boxes are
 * emitted side by side into the caller's layout rather than wrapped in a row. Each icon is filled
 * when the view model's like status matches it and empty otherwise. Clicks are handled by
 * LikeClick and DislikeClick built from the same view model.
 */
@Composable
fun PlayerLikeDislikeButtons(
    modifier: Modifier,
    viewModel: PodcastCellViewModel
) {
    // Kept as State and read through value, so only this composable recomposes on a new like
    // status.
    val likeState = viewModel.likeProcessStatus.collectAsState()
    Box(
        modifier,
        contentAlignment = Alignment.Center
    ) {
        // The icon is 36dp with 8dp inner padding, so the drawable shows at 20dp inside a 36dp tap
        // area.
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
                .noRippleClickable(LikeClick(viewModel))
                .padding(8.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
        )
    }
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
                .noRippleClickable(DislikeClick(viewModel))
                .padding(8.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside,
            colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
        )
    }
}

// This part of the AudioPlayer file holds the playback timeline slider and the
// elapsed and remaining time row.
@Composable
fun Timeline(viewModel: AudioPlayerViewModel) {
    // A fraction in 0..1 matching the slider's range.
    val progress by viewModel.currentProgress.collectAsState()
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    val mainThemeColor = ViewsModule.colors.mainThemeColor
    val halfGrayColor = ViewsModule.colors.halfGrayColor
    val colors = SliderDefaults.colors(
        thumbColor = mainThemeColor,
        disabledThumbColor = ViewsModule.colors.halfGrayColor,
        activeTrackColor = ViewsModule.colors.mainThemeColor,
        inactiveTrackColor = halfGrayColor
    )
    // The slider only shows what currentProgress emits; each drag value goes to seekToProgressUI,
    // so the thumb moves only as fast as the view model updates that flow.
    Slider(
        value = progress,
        onValueChange = { viewModel.seekToProgressUI(it) },
        modifier = modifier,
        valueRange = 0f..1f,
        colors = colors
    )
}

/**
 * Shows the elapsed time at the start of a row and the remaining time at its end, pushed apart by
 * a weighted spacer. Both values come from one timings state, so they always come from the same
 * emission. Each is converted to Float before being formatted by convertToHMSDotted.
 */
@Composable
fun TimeData(viewModel: AudioPlayerViewModel) {
    val textStyleProvider = ViewsModule.textStyleProvider
    val timings by viewModel.playerTimingsState.collectAsState()
    val currentMaxTime = timings.currentMaxTime
    val currentTime = timings.currentTime
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
    ) {
        // Elapsed position, left aligned.
        Text(
            text = currentTime.toFloat().convertToHMSDotted(),
            modifier = Modifier.wrapContentSize(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleProvider.regular
        )
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        // Remaining time until the end of the track
        Text(
            text = (currentMaxTime - currentTime).toFloat().convertToHMSDotted(),
            modifier = Modifier.wrapContentSize(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleProvider.regular
        )
    }
}

/**
 * A speed label that opens a dropdown listing every entry of speedsTexts. The selected index is
 * highlighted in the theme color and the others are gray. Picking an item reports its index
 * through speedSelect and closes the menu. The open flag is kept in plain remember, not
 * rememberSaveable, so a closed menu is the state after the composable is recreated.
 */
@Composable
fun SpeedPopupMenu(
    buttonModifier: Modifier,
    speedSelected: Int,
    speedSelect: (Int) -> Unit
) {

    val menuOpened = remember { mutableStateOf(false) }

    val textStyleProvider = ViewsModule.textStyleProvider

    // Tapping the label toggles the menu, so a second tap on it closes an open menu.
    Box(
        modifier = buttonModifier.noRippleClickable { speedPopupMenuOnClick(menuOpened) },
        contentAlignment = Alignment.TopStart
    ) {

        Text(
            text = getTextFromSpeed(speedSelected),
            modifier = Modifier.fillMaxWidth(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = textStyleProvider.bold
        )

        // Dismissing by tapping outside only closes the menu and keeps the current speed. The
        // offset shifts it 80dp right and 60dp up from its anchor.
        DropdownMenu(
            expanded = isMenuOpened(menuOpened),
            onDismissRequest = { setMenuOpened(menuOpened, false) },
            modifier = Modifier
                .background(Color.White)
                .width(80.dp),
            offset = DpOffset(80.dp, (-60).dp)
        ) {
            // One item per speed; the selected one is highlighted
            speedsTexts.forEachIndexed { index, speedText ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(color = ViewsModule.colors.halfGrayColor)
                        ) { speedPopupMenuItemClick(speedSelect, index, menuOpened) }
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = speedText,
                        color = if (index == speedSelected) ViewsModule.colors.mainThemeColor
                        else ViewsModule.colors.halfGrayColor,
                        fontSize = 16.sp,
                        style = textStyleProvider.bold
                    )
                }
            }
        }
    }
}

/**
 * A plain accessor for the menu flag; read during composition it makes SpeedPopupMenu recompose
 * when the flag changes.
 */
private fun isMenuOpened(animationShowMenu: MutableState<Boolean>): Boolean =
    animationShowMenu.value

private fun setMenuOpened(animationShowMenu: MutableState<Boolean>, isShown: Boolean) {
    animationShowMenu.value = isShown
}

/**
 * Flips the flag from its current value rather than setting it, so repeated taps alternate open
 * and closed.
 */
private fun speedPopupMenuOnClick(menuOpenState: MutableState<Boolean>) {
    val isOpened = isMenuOpened(menuOpenState)
    setMenuOpened(menuOpenState, !isOpened)
}

/**
 * The speed is reported before the menu is closed, so the caller's update starts before the
 * dropdown leaves.
 */
private fun speedPopupMenuItemClick(
    speedSelect: (Int) -> Unit,
    newSpeed: Int,
    menuOpenState: MutableState<Boolean>
) {
    speedSelect(newSpeed)
    setMenuOpened(menuOpenState, false)
}

// Small helpers that read and write Compose state values for the speed popup,
// the player panels, the timeline and the like/dislike buttons.

private fun speedPopupMenuFlag(state: MutableState<Boolean>): Boolean {
    // Each helper here just returns or sets the wrapped value; a read inside a composable
    // subscribes that composable to later changes.
    return state.value
}

private fun setSpeedPopupMenuFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun audioPlayerUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}

private fun audioPlayerInternalUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}

private fun audioPlayerInternalFlag(state: State<Boolean>): Boolean {
    return state.value
}

private fun audioPlayerInternalSpeed(state: State<Float>): Float {
    return state.value
}

private fun playerPanelUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}

private fun mainPlayerPageUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}

private fun mainPlayerPageIndex(state: State<Int>): Int {
    return state.value
}

private fun playerLikeDislikeStatus(state: State<LikeProcessStatus>): LikeProcessStatus {
    return state.value
}

private fun timelineProgress(state: State<Float>): Float {
    return state.value
}

private fun timeDataProgressState(state: State<PlayerProgressState>): PlayerProgressState {
    return state.value
}

private fun playlistPlayerPageUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}

/**
 * The playlist page: one cell per episode id of the player's playlist, the playing one marked. A
 * tap plays the episode through the player connection; opening an article from a cell collapses
 * the player first.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlaylistPlayerPage(
    viewModel: AudioPlayerViewModel,
    swipeState: SwipeableState<Int>
) {
    // Kept as State and read through value inside the list, so the list rebuilds when the playlist
    // or the current song changes.
    val playerUIState = viewModel.playerUIState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // One item per media id in playlist order; with no key given, items are tracked by
        // position.
        items(playerUIState.value.playList) { mediaId ->
            PodcastsListPlayerConnection(null, false) { cellClick ->
                PodcastPlaylistCell(
                    parameters = PodcastCellParameters(
                        cardRadius = 8,
                        height = -1,
                        contentPaddingTop = 16,
                        contentPaddingLeft = 16,
                        contentPaddingRight = 16,
                        contentPaddingBottom = 16
                    ),
                    podcastId = mediaId,
                    cellClick = cellClick,
                    playsNow = playerUIState.value.currentSongData?.id == mediaId,
                    openArticle = PlaylistPlayerCellSwipeAction(coroutineScope, viewModel, swipeState),
                    share = {}
                )
            }
        }
    }
}
