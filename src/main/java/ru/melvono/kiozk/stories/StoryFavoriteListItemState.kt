/*
 * Immutable display state for one favorite-list item: a title, an item count, per-item background
 * colors and image strings, and a title color that defaults to black.
 */
package ru.melvono.kiozk.stories

import android.graphics.Color

data class StoryFavoriteListItemState(
    val title: String = "",
    val count: Int = 0,
    val backgroundColors: List<Int> = listOf(),
    val titleColor: Int = Color.BLACK,
    val images: List<String?> = listOf(),
)
