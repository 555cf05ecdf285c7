/*
 * Holds one category decoded by kotlinx.serialization, where keys missing from the input fall back
 * to each property's default of 0 or null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two properties take different names from their keys: order reads "display_order" and
 * starterCategory reads "start_screen".
 */
@Serializable
data class CategoryDTO(
    val id: Int = 0,
    val tag: String? = null,
    @SerialName("slug_or_id")
    val slugOrId: String? = null,
    val name: String? = null,
    @SerialName("display_order")
    val order: Int? = null,
    @SerialName("header_slogan")
    val headerSlogan: String? = null,
    @SerialName("in_favorite")
    val inFavorite: Boolean? = null,
    @SerialName("header_background")
    val headerBackground: List<ImageDTO>? = null,
    @SerialName("start_screen")
    val starterCategory: Int? = null
)
