package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.MarqueeText
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.podcast.PlayPauseButton
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastPopupMenu
import ru.melvono.kiozk.views.content.podcast.PodcastProgressDownloadButton
import uz.beeline.kiosk.R

// Main player page: cover art, the speed / download / contents / menu row, title and source,
// the rewind, play/pause and forward controls and the progress timeline.
@Composable
fun MainPlayerPage(viewModel: AudioPlayerViewModel, pagerState: PagerState, swipeState: SwipeableState<Int>, maxWidth: Dp?) {
    val playerUIState by viewModel.playerUIState.collectAsState()
    // Nothing is drawn until a current song exists. The early return stops every later read of
    // currentSongData from seeing null.
    val currentSongData = playerUIState.currentSongData ?: return

    val textStyleProvider = ViewsModule.textStyleProvider
    val configuration = LocalConfiguration.current
    // The cell view model is looked up by the current song id. When the song changes, the download
    // button and popup menu follow the new id.
    val podcastViewModel = PodcastCellViewModel.get(currentSongData.id)
    val coroutineScope = rememberCoroutineScope()
    val currentPlayerSpeed by viewModel.currentPlayerSpeed.collectAsState()
    // Side padding is half the width left over after a 270dp band, capped at 48dp. For example,
    // 360dp gives (360 - 270) / 2 = 45dp, while 411dp gives 70.5dp, which is capped to 48dp. The
    // supplied maxWidth takes precedence over the screen width.
    val padding = minOf(48.dp, ((maxWidth ?: configuration.screenWidthDp.dp) - 270.dp) / 2)


    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {

        Card(modifier = Modifier.wrapContentSize(), shape = RoundedCornerShape(16.dp)) {
            // The square cover is 128dp narrower than the available width. For example, a 360dp
            // screen gives a 232dp cover.
            ReleaseImage(
                modifier = Modifier.size(maxWidth?.minus(128.dp) ?: configuration.screenWidthDp.dp - 128.dp),
                image = currentSongData.image ?: ""
            )

        }

        // All four weighted spacers have weight 1, so leftover height is split equally between the
        // gaps above and below each block.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

        Row(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .height(32.dp + 4.dp)
                .padding(start = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Each of the four boxes in this row has weight 1, so every control gets an equal
            // quarter of the row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp + 4.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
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
                // The 36dp box owns the tap, so the whole area around the progress button starts
                // the download, not only its drawn part.
                Box(
                    modifier = Modifier
                        .size(32.dp + 4.dp)
                        .noRippleClickable {
                            podcastViewModel.onDownloadClick()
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
                            coroutineScope.launch {
                                // Tapping moves the pager to page index 1. The scroll runs in the
                                // composition's coroutine scope, so it is cancelled if this page
                                // leaves composition.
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
                PodcastPopupMenu(
                    id = currentSongData.id,
                    modifier = Modifier
                        .width(28.dp)
                        .height(28.dp)
                        .padding(end = 8.dp),
                ) { articleId, isArticle, url ->
                    coroutineScope.launch {
                        // The swipe animation to anchor 0 is launched and not awaited. The reader
                        // is asked to open at once, with 500L passed along.
                        swipeState.animateTo(0)
                    }
                    viewModel.openArticleReaderFromPlayer(isArticle, articleId, url, 500L)
                }
            }

        }


        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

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

        Row(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .height(70.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The click modifier sits before the inner 4dp padding, so the whole 48dp box is
            // tappable while the icon is inset.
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
                // The Box stacks this label over the rewind icon, centred on it.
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

            // The tap is handled by the noRippleClickable modifier, not by onClick. It covers the
            // 70dp square inside the 32dp side padding, and the inner 8dp padding only shrinks the
            // drawing.
            PlayPauseButton(
                onClick = {  },
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .height(70.dp)
                    .width(70.dp)
                    .noRippleClickable {
                        viewModel.playPause()
                    }
                    .padding(8.dp),
                color = ViewsModule.colors.mainDarkColor,
                id = currentSongData.id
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
                // The same label as on rewind is stacked over the forward icon.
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



        Column(
            modifier = Modifier
                .padding(horizontal = padding)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            // The timeline sits above the time labels, and both share the page's side padding.
            Timeline(viewModel)
            TimeData(viewModel)
        }

        // The last gap grows with the other spacers but also keeps 30dp below it.
        Spacer(
            modifier = Modifier
                .padding(bottom = 30.dp)
                .fillMaxWidth()
                .weight(1f))

    }



}
