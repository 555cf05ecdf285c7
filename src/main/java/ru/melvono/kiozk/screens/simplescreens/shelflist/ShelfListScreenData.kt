/*
 * Tracks separately whether issues, articles and podcasts have loaded; each flag starts false.
 */
package ru.melvono.kiozk.screens.simplescreens.shelflist

data class ShelfListScreenData(
  val issuesLoaded: Boolean = false,
  val articlesLoaded: Boolean = false,
  val podcastsLoaded: Boolean = false
)
