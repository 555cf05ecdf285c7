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
    // Collected as state so visibility recomposes on every emitted UI state.
    val playerState by viewModel.playerUIState.collectAsState()

    // Visible only while both hold: a created but closed player, or an opened one not yet created,
    // stays hidden. An offset of { it } is the content's full height, so it slides in from below
    // and out past the bottom. Entry waits 300 ms and exit 500 ms, each then running 500 ms.
    AnimatedVisibility(
        visible = (playerState.hasPlayer == PlayerCreationState.CREATED) && playerState.isPlayerOpened(),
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
        AudioPlayerInternal(viewModel, maxHeight, maxWidth)
    }
}
