package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerEvent
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.podcast.PlayPauseButton
import uz.beeline.kiosk.R

// Bottom player bar with the play/pause button, the song title and a close button.
@Composable
private fun PlayerPanel(
    modifier: Modifier,
    hideControls: Boolean,
    viewModel: AudioPlayerViewModel,
) {
    val playerUIState by viewModel.playerUIState.collectAsState()
    val textStyleProvider = ViewsModule.textStyleProvider
    val currentSongData = playerUIState.currentSongData

    val image = painterResource(R.drawable.ic_cross)

    // The context is read during composition because LocalContext cannot be read inside the click
    // lambda.
    val context = LocalContext.current

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height((60).dp)
            .padding(top = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding is applied before the background, so the 4dp side gaps stay uncoloured.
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
            // The tap is handled by noRippleClickable, not onClick, and does nothing while
            // hideControls is true. When no song is loaded, the button gets id -1.
            PlayPauseButton(
                onClick = {},
                modifier = Modifier
                    .padding(start = 8.dp, end = (16).dp)
                    .height((48).dp)
                    .width((48).dp)
                    .noRippleClickable {
                        if (!hideControls) {
                            viewModel.handleEvent(AudioPlayerEvent.ToggleVisibilityEvent)
                        }
                    }
                    .padding(8.dp),
                color = Color.White,
                id = currentSongData?.id ?: -1
            )
            // weight(1f) lets the title fill the space between the two 48dp buttons. An empty
            // title is shown when no song is loaded.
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

            // Padding after noRippleClickable keeps the whole 48dp box tappable while the icon is
            // drawn 12dp inside it.
            Image(
                image, "",
                Modifier
                    .size((48).dp)
                    .noRippleClickable {
                        // In full-screen mode the callback runs before OnReduceTapEvent, and is
                        // skipped when onFullScreenChange is null. Otherwise the cross only
                        // toggles visibility, like the play/pause box.
                        if (hideControls) {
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
