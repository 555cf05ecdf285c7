/*
 * Holds one banner record for kotlinx.serialization, mapping snake_case keys such as issue_id and
 * category_tag onto camelCase properties.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input leaves id at 0 and every other
 * field null instead of failing decoding; callers must therefore null-check each field before use.
 */
@Serializable
data class BannerDTO(
    val id: Int = 0,
    val type: String? = null,
    val image: List<ImageDTO>? = null,
    val url: String? = null,
    @SerialName(value = "issue_id") val issueId: Int? = null,
    @SerialName(value = "issue_number") val issueNumber: String? = null,
    @SerialName(value = "issue_date") val issueDate: String? = null,
    @SerialName(value = "magazine_id") val magazineId: Int? = null,
    @SerialName(value = "magazine_name") val magazineName: String? = null,
    @SerialName(value = "magazine_content_rating") val magazineContentRating: Int? = null,
    @SerialName(value = "magazine_periodicity") val magazinePeriodicity: Int? = null,
    @SerialName(value = "issue_article_id") val issueArticleId: Int? = null,
    @SerialName(value = "category_id") val categoryId: Int? = null,
    @SerialName(value = "category_tag") val categoryTag: String? = null,
)
