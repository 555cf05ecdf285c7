/*
 * Immutable state for one issue cell; every field has a default, so IssueCellState() is valid.
 */
package ru.melvono.kiozk.views.content.issue

/**
 * Text and image fields and magazineId default to null, while flags, boughtType and boughtTo
 * default to false or zero.
 */
data class IssueCellState(
    val id: Int = 0,
    val image: String? = null,
    val subImage: String? = null,
    val title: String? = null,
    val date: String? = null,
    val description: String? = null,
    val hasAudioEpisodes: Boolean = false,
    val hasArticles: Boolean = false,
    val magazineId: Int? = null,
    val isFree: Boolean = false,
    val boughtType: Int = 0,
    val boughtTo: Long = 0L,
)
