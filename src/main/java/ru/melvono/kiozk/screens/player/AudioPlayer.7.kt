package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.convertToHMSDotted

// This part of the AudioPlayer file holds the playback timeline slider and the
// elapsed and remaining time row.
@Composable
fun Timeline(viewModel: AudioPlayerViewModel) {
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
    // The slider works in fractions of the track, so progress must be 0 to 1. Each drag step calls
    // seekToProgressUI, so a drag sends many seeks, not one on release.
    Slider(
        value = progress,
        onValueChange = { viewModel.seekToProgressUI(it) },
        modifier = modifier,
        valueRange = 0f..1f,
        colors = colors
    )
}

/**
 * Shows elapsed time on the left and remaining time on the right, both from one timings snapshot.
 */
@Composable
fun TimeData(viewModel: AudioPlayerViewModel) {
    val textStyleProvider = ViewsModule.textStyleProvider
    // Both values come from the same state object, so the two labels always update together.
    val timings by viewModel.playerTimingsState.collectAsState()
    val currentMaxTime = timings.currentMaxTime
    val currentTime = timings.currentTime
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = currentTime.convertToHMSDotted(),
            modifier = Modifier.wrapContentSize(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleProvider.regular
        )
        // weight(1f) takes all leftover row width, pushing the remaining-time label to the right
        // edge.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        // Remaining time until the end of the track
        Text(
            text = (currentMaxTime - currentTime).convertToHMSDotted(),
            modifier = Modifier.wrapContentSize(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleProvider.regular
        )
    }
}
