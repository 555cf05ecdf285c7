/*
 * UI-side twin of PlayerState without the time fields, adding player-opened and reader-opened
 * flags; defaults describe a closed, stopped, empty player.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

data class PlayerUIState(
    val isPlayerOpened: Boolean = false,
    val isReaderOpened: Boolean = false,
    val hasPlayer: PlayerCreationState = PlayerCreationState.EMPTY,
    val isAnimated: Boolean = false,
    val playState: PlayState = PlayState.STOP,
    val currentSongData: PlayerPodcastData? = null,
    val playList: List<Int> = emptyList()
)
