/*
 * Records which home list sections have loaded; each flag starts false, and a data-class copy
 * changes one field at a time.
 */
package ru.melvono.kiozk.screens.simplescreens.home

data class ListsLoaded(
    val editorChoice: Boolean = false,
    val summaries: Boolean = false,
    val stories: StoriesProcess = StoriesProcess.INIT,
    val promoBanners: Boolean = false,
    val issues: Boolean = false,
    val articles: Boolean = false,
    val lectureCycles: Boolean = false,
    val lectures: Boolean = false
)
