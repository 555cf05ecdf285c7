/*
 * Immutable player snapshot whose defaults describe no player: stopped, time zero, max time
 * Long.MAX_VALUE, no song, empty Int playlist.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

data class PlayerState(
    val hasPlayer: PlayerCreationState = PlayerCreationState.EMPTY,
    val currentTime: Long = 0L,
    val currentMaxTime: Long = Long.MAX_VALUE,
    val isAnimated: Boolean = false,
    val playState: PlayState = PlayState.STOP,
    val currentSongData: PlayerPodcastData? = null,
    val playList: List<Int> = emptyList(),
)
