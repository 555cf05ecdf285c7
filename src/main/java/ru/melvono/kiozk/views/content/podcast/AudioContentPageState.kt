/*
 * Immutable UI state for an audio content page: its loaded sections, plus in-progress and
 * completion flags.
 */
package ru.melvono.kiozk.views.content.podcast

import ru.melvono.kiozk.modulesconnector.dto.ContentSectionDTO

data class AudioContentPageState(
    val subcategories : List<ContentSectionDTO> = emptyList(),
    val loading : Boolean = false,
    val contentIsLoaded : Boolean = false
)
