package ru.melvono.kiozk.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerProgressState
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState
import ru.melvono.kiozk.views.content.LikeProcessStatus

// Small helpers that read and write Compose state values for the speed popup,
// the player panels, the timeline and the like/dislike buttons.

private fun speedPopupMenuFlag(state: MutableState<Boolean>): Boolean {
    // Read inside a composable, value subscribes the caller, which then recomposes whenever the
    // flag changes.
    return state.value
}

/**
 * Assigning value notifies every composable that read this state, so it recomposes; writing the
 * same Boolean again does not count as a change.
 */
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

/**
 * The progress is returned unchanged, with no clamping or scaling here.
 */
private fun timelineProgress(state: State<Float>): Float {
    return state.value
}

private fun timeDataProgressState(state: State<PlayerProgressState>): PlayerProgressState {
    return state.value
}

private fun playlistPlayerPageUiState(state: State<PlayerUIState>): PlayerUIState {
    return state.value
}
