/*
 * Holds the podcast screen's state: category header strings and audio categories, both empty by
 * default.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO

data class PodcastScreenData(
    val categoriesHeaders: List<String> = emptyList(),
    val categories: List<AudioCategoryDTO> = emptyList(),
)
