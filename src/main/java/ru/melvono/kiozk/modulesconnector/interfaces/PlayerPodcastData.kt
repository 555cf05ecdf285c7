/*
 * Holds podcast fields for the player, all defaulted so it can be built empty.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

data class PlayerPodcastData(
    val id: Int = 0,
    val image: String? = null,
    val isShort: Boolean = false,
    val source: String? = null,
    val title: String? = null,
    val description: String? = null,
)
