/*
 * Draws an audio player that the user drags between a collapsed bar at the bottom and a
 * full-screen view, along with the playlist page and the collapsed bar it uses. AudioPlayer reads
 * shared state from the audio player view model: whether content is visible, the list position,
 * the screen size and the selected file. It measures the collapsed bar and uses that height to
 * place the two drag anchors. The pager's scroll fraction is copied into the swipe offset, so
 * paging and dragging move the panel together. PlaylistPlayerPage lists the adapter's files and
 * flips its playing flag, and PlayerButton draws the collapsed bar row.
 */
package ru.melvono.kiozk.screens.player

import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.parse
import kotlin.math.max



@ExperimentalAnimationApi
@ExperimentalMaterialApi
@ExperimentalPagerApi
@Composable
fun AudioPlayer() {
    val model = remember { ViewsModule.screensRouter.audioPlayerViewModel }
    val statusBar = ViewsModule.getHeightOfSystemBarOrHeaderView()
    // Measured size of the collapsed bar in pixels. It is null until the first layout pass, and
    // the onGloballyPositioned callback below writes it.
    val buttonHeight = rememberSaveable { mutableStateOf<IntSize?>(null) }
    // Anchor 1 is the collapsed position (offset maxX) and anchor 0 is expanded (offset 0). The
    // panel starts collapsed.
    val swipeState = rememberSwipeableState(initialValue = 1)
    val pagerState = rememberPagerState(0)
    DisposableEffect(pagerState) {
        // Each page offset fraction f sets the swipe offset to distance*(1-f). For example, with a
        // distance of 312px, f=0 gives 312, f=0.25 gives 234 and f=1 gives 0 (fully expanded).
        val job = pagerState.currentPageOffsetCompose.onEach {
            val screenHeight =
                (buttonHeight.value!!.height + ViewsModule.dpToPx(4 + 48 + 4)).toFloat()
            swipeState.offset.value = (screenHeight * (1 - it))
        }.launchIn(GlobalScope)
        // Cancelling the job stops the collection once this effect leaves composition or
        // pagerState changes.
        onDispose { job.cancel() }
    }
    val scope = rememberCoroutineScope()
    val w = 64.dp
    val paddingBetweenButtons = 16
    // Collapsed height in pixels. Before the bar is measured it falls back to 1.4 times 64dp; at
    // density 2 that is 128*1.4=179.2, truncated to 179. When content is not visible, 32dp of
    // vertical padding and the status bar height are added.
    val height = if (model.contentVisible) {
        val desiredHeight = if (buttonHeight.value == null) {
            ((with(LocalDensity.current) { w.toPx() }) * 1.4f).toInt()
        } else {
            buttonHeight.value!!.height
        }
        desiredHeight
    } else {
        val desiredHeight = if (buttonHeight.value == null) {
            ((with(LocalDensity.current) { w.toPx() }) * 1.4f).toInt()
        } else {
            buttonHeight.value!!.height
        }
        desiredHeight + ViewsModule.dpToPx(paddingBetweenButtons.dp * 2) + statusBar
    }
    // Draws nothing before the list position and screen width are known. Code below relies on
    // both being non-null.
    if (model.listGlobalPosition == null || model.screenWidth == null) return
    // Distance from the top to the collapsed anchor. For example, screen 2000, height 179 and
    // status bar 50 give 1771.
    val maxX = model.screenHeight.toFloat() - height.toFloat() - statusBar.toFloat()
    // The pixel offset is turned into dp by dividing by density, so the drawn position follows the
    // swipe anchors, which are in pixels.
    Box(
        modifier = Modifier
            .swipeable(
                swipeState,
                anchors = mapOf(
                    0f to 0,
                    maxX to 1
                ),
                thresholds = { _, _ -> FractionalThreshold(0.5f) },
                orientation = Orientation.Vertical,
            )
            .offset(
                0.dp,
                swipeState.offset.value.dp / ViewsModule.density.density
            )
    ) {
        // The full-screen content is maxX tall and the screen width wide, both converted from
        // pixels to dp.
        val modifier =
            Modifier.height((maxX / ViewsModule.density.density).dp)
                .width((model.screenWidth!! / ViewsModule.density.density).dp)
        // Back first collapses an expanded panel (value 0 animates to 1); only a press while
        // already collapsed closes the player through the model.
        BackHandler {
            if (swipeState.currentValue == 0)
                scope.launch { swipeState.animateTo(1) }
            else
                model.cancelAudioPlayer()
        }
        if (model.contentVisible) {
            PlayerButton(
                modifier = Modifier
                    .onGloballyPositioned {
                        // Refreshes the measured size on every layout. This value feeds both the
                        // height calculation above and the pager offset mapping.
                        buttonHeight.value = it.size
                    }
                    .noRippleClickable {
                        // A tap asks the router to open the player, then animates the panel to the
                        // expanded anchor 0.
                        model.screensRouter.audioPlayerOpen()
                        scope.launch { swipeState.animateTo(0) }
                    }
                    .padding(0.dp, paddingBetweenButtons.dp)
                    .navigationBarsPadding(),
                name = model.filesAdapter.selectedData!!.name,
                image = model.filesAdapter.selectedData!!.image,
                description = model.filesAdapter.selectedData!!.description,
                globalPosition = model.listGlobalPosition!!
            )
        } else
            PlayerFullscreen(
                modifier = modifier,
                state = swipeState,
                statusBarOffset = maxX / ViewsModule.density.density,
                model = model,
                maxWidth = model.screenWidth
            )
    }
}

/**
 * Shows the selected playlist's name and duration above a scrollable list of the adapter's files.
 * selectedData, its playlistName and its duration are read with !!, so all three must be set
 * before this page is composed.
 */
@OptIn(ExperimentalPagerApi::class)
@ExperimentalMaterialApi
@Composable
fun PlaylistPlayerPage(
    viewModel: AudioPlayerViewModel, swipeableState: SwipeableState<Int>,
) {
    val scope = rememberCoroutineScope()
    val textRenderer = remember { ViewsModule.GetTextRenderer() }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            Modifier.align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            textRenderer.headerLabel(
                text = viewModel.filesAdapter.selectedData?.playlistName!!,
                modifier = Modifier.padding(horizontal = 32.dp)
            )
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 4.dp, bottom = 24.dp),
                text = viewModel.filesAdapter.selectedData?.duration!!,
                fontSize = 18.sp,
                color = ViewsModule.colors.colorTextVeryDark,
            )
            // weight(1f) gives the list whatever height is left in the column after the header and
            // the duration text.
            LazyColumn(
                Modifier
                    .padding(
                        start = 32.dp,
                        top = 6.dp,
                        end = 32.dp
                    )
                    .weight(1f)
            ) {
                // An item is shown as playing only when the adapter is playing and the item is the
                // selected one according to sameAs. Tapping any item flips the shared playing flag
                // and passes the swipe state to onCollapseClick. The final argument is true only
                // for the last index.
                itemsIndexed(viewModel.filesAdapter.data) { index, item ->
                    AudioMenuItem(
                        item = item,
                        viewModel.filesAdapter.playing &&
                                (viewModel.filesAdapter.selectedData?.sameAs(item) == true),
                        onItemSelected = {
                            viewModel.filesAdapter.playing = !viewModel.filesAdapter.playing
                            onCollapseClick(scope, swipeableState)
                        }, index == viewModel.filesAdapter.data.lastIndex
                    )
                }
            }
        }
    }

}

/**
 * Collapsed bar: a divider above a 64dp row holding the cover image, the name and description, and
 * a tinted list icon. The caller supplies the modifier, which carries the click, padding and size
 * measurement.
 */
@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
@Composable
fun PlayerButton(
    modifier: Modifier,
    name: String,
    image: String?,
    description: String,
    globalPosition: IntOffset
) {
    val context = ViewsModule.context
    Column(
        modifier = modifier,
    ) {
        Divider(color = "#E3E3E3".parse())
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(6.dp)
                .background(ViewsModule.colors.white),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Loads the image from the given data with a crossfade, cropped into a 64dp square
            // with 8dp padding and rounded corners.
            AsyncImage(
                modifier = Modifier
                    .size(64.dp)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp)),
                model = ImageRequest.Builder(context)
                    .data(image)
                    .crossfade(true).build(),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )
            // weight(1f) makes the text column take the width left between the image and the icon,
            // with both texts centred vertically.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name, fontWeight = FontWeight.W600, fontSize = 16.sp,
                    color = ViewsModule.colors.colorTextVeryDark
                )
                Text(
                    modifier = Modifier.padding(vertical = 4.dp),
                    text = description, fontSize = 14.sp,
                    color = ViewsModule.colors.colorTextLessDark
                )
            }
            // The list icon is tinted with the theme's main color and passed through rectClip with
            // the list's global position.
            Image(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .size(48.dp)
                    .rectClip(globalPosition),
                painter = painterResource(uz.beeline.kiosk.R.drawable.ic_list),
                contentDescription = "",
                colorFilter = ColorFilter.tint(ViewsModule.colors.mainThemeColor)
            )
        }
    }
}
