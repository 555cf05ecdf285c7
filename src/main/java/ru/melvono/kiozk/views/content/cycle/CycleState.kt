/*
 * Immutable data holder; every field has a default, so CycleState() builds a valid empty instance.
 */
package ru.melvono.kiozk.views.content.cycle

import ru.melvono.kiozk.modulesconnector.dto.ImageDTO

/**
 * podcastsCountNew defaults to null, while podcastsCount and podcastsDuration default to zero.
 */
data class CycleState(
    val id: Int = 0,
    val title: String? = null,
    val subcategory: String? = null,
    val description: String? = null,
    val podcastsCount: Int? = 0,
    val podcastsCountNew: Int? = null,
    val podcastsDuration: Float? = 0f,
    val image: List<ImageDTO>? = emptyList(),
    val imageTablet: List<ImageDTO>? = emptyList(),
)
