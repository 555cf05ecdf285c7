/*
 * Holds per-cell display settings: a radius and whether new podcasts are shown.
 */
package ru.melvono.kiozk.views.content.cycle

open class CycleCellParameters (
    val cellRadius: Int,
    val showNewPodcasts: Boolean = false
)
