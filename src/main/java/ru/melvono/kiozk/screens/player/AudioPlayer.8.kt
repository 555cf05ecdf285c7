/*
 * Renders the playlist page of the audio player: a title, a scrolling list of tracks, and gradient
 * strips drawn over the list edges. PlaylistPlayerPage turns the view model's UI state into
 * Compose State and passes that State to every row, along with one coroutine scope and the page's
 * swipeable state. Each row reads the same playing flag and playing index to decide its highlight.
 * Tapping a row starts a coroutine that first asks the view model to play the list from that row's
 * title, then animates the swipeable state to anchor 0.
 */
package ru.melvono.kiozk.screens.player

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.parse

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PlaylistItem(
    playList: List<PlaylistItem>,
    index: Int,
    state: State<PlayerUIState>,
    coroutineScope: CoroutineScope,
    viewModel: AudioPlayerViewModel,
    swipeableState: SwipeableState<Int>
) = Player.log.FT("PlaylistItem", "start") {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                shape = RoundedCornerShape(8.dp),
                color = when (state.value.isPlaying?.value == true && index == state.value.playingIndex?.value) {
                    true -> ViewsModule.colors.mainColor
                    false -> {
                        when (index % 2 == 0) {
                            true -> ViewsModule.colors.cardBackgroundColor
                            false -> Color(0xFFA5E2FD)
                        }
                    }
                }.also {
                    // Logs the chosen color for this index each time the background is computed.
                    Player.log.LT("item $index color $it")
                }
            )
            .clickable {
                // The click handler cannot suspend, so the work runs in the caller's scope.
                // animateTo starts only after playOn returns, so the swipe back to anchor 0
                // follows the play request.
                coroutineScope.launch {
                    viewModel.playOn(
                        playList,
                        playList[index].title
                    )
                    swipeableState.animateTo(0)
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The label is the localized audio string, a colon and the title. Its color uses the same
        // highlight test as the background, so the text turns dark only on the highlighted row.
        Text(
            text = buildAnnotatedString {
                append(getStringResource(R.string.audio))
                append(": ")
                append(playList[index].title)
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp, 8.dp),
            color = when (state.value.isPlaying?.value == true && index == state.value.playingIndex?.value) {
                true -> ViewsModule.colors.mainDarkColor
                false -> ViewsModule.colors.textMainColor
            },
            fontSize = ViewsModule.textSizeProvider.normal,
            style = ViewsModule.textStyleProvider.main,
            textAlign = TextAlign.Center
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
@SuppressLint("CoroutineCreationDuringComposition")
fun PlaylistPlayerPage(
    viewModel: AudioPlayerViewModel,
    swipeState: SwipeableState<Int>
) {
    // Each new PlayerUIState emitted by the view model recomposes the page and every row that
    // reads this State.
    val state: State<PlayerUIState> = viewModel
        .playerUIState
        .collectAsState()
    // The scope is bound to this composable, so coroutines started by row clicks are cancelled
    // when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = getStringResource(R.string.playlist),
            textAlign = TextAlign.Center,
            color = ViewsModule.colors.mainDarkColor,
            fontSize = 20.sp,
            maxLines = 1,
            style = ViewsModule.textStyleProvider.bold
        )
        // weight(1f) gives this box all the height left under the title. The list and the gradient
        // overlay share it, and the overlay is drawn on top because it comes second.
        Box(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxSize()
                .weight(1f)
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(16.dp)
            ) {
                // The row index is recovered with indexOf, which gives the position of the first
                // element equal to item.
                items(state.value.playList) { item ->
                    val playList: List<PlaylistItem> = state.value.playList
                    PlaylistItem(
                        playList = playList,
                        index = playList.indexOf(item),
                        state = state,
                        coroutineScope = coroutineScope,
                        viewModel = viewModel,
                        swipeableState = swipeState
                    )
                }
            }
            // Fading edges drawn over the top and bottom of the list
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top strip fades from the player background to fully transparent. Its 16dp
                // height matches the list's 16dp content padding.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    ViewsModule.colors.playerBackgroundColor,
                                    Color.parse("#00000000")
                                )
                            )
                        )
                )
                // The weighted spacer takes all the middle height, which pushes the second strip
                // to the bottom edge.
                Spacer(modifier = Modifier
                    .fillMaxSize()
                    .weight(1f))
                // The bottom strip uses the reversed gradient, so the list fades into the
                // background at the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color.parse("#00000000"),
                                    ViewsModule.colors.playerBackgroundColor
                                )
                            )
                        )
                )
            }
        }
    }
}
