/*
 * Immutable set of values for a podcast cell, covering content, playback progress, rating and play
 * state; every field has a default, so PodcastCellState() gives a cell with hasData false.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.ui.graphics.Color
import ru.melvono.kiozk.modulesconnector.interfaces.PlayState

/**
 * As a data class, its state is changed through copy(), and two states holding the same field
 * values compare equal, which also covers the Color and PlayState fields.
 */
data class PodcastCellState(
    val id: Int = 0,
    val hasData: Boolean = false,
    val image: String? = null,
    val subImage: String? = null,
    val author: String? = null,
    val source: String? = null,
    val title: String? = null,
    val type: Int = 0,
    val buttonAnimated: Boolean = false,
    val currentTime: Float = 0.0f,
    val listened: Boolean = false,
    val firstRus: Boolean = false,
    val maxTime: Float = 0.0f,
    val playerMaxTime: Float = 0.0f,
    val likeValue: Int = 0,
    val playState: PlayState = PlayState.STOP,
    val articleId: Int? = null,
    val issueId: Int? = null,
    val ratingCount: Int = 0,
    val userScore: Int? = null,
    val rating: Float? = null,
    val defaultColor: Color = Color.White,
    val description: String? = null,
)
