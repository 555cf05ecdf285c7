/*
 * Holds one magazine record for kotlinx.serialization; the SerialName annotations map snake_case
 * keys such as content_rating to the camelCase properties, and every property has a default, so
 * absent keys decode as 0 for id and null for the rest.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MagazineDTO(
    val id: Int = 0,
    val name: String? = null,
    @SerialName("content_rating")
    val contentRating: Int? = null,
    val periodicity: Int? = null,
    @SerialName("categories_ids")
    val categoriesIds: List<Int>? = null,
    @SerialName("bought_to")
    val boughtTo: Long? = null,
    @SerialName("bought_type")
    val boughtType: Int? = null,
    @SerialName("last_issue_id")
    val lastIssueId: Int? = null,
    @SerialName("in_favorite")
    val inFavorite: Boolean? = null
)
