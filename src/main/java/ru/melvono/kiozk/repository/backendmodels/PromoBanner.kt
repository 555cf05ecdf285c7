/*
 * Describes a promo banner as the backend sends it and turns it into the BannerDTO used elsewhere
 * in the app. The JSON is decoded with kotlinx.serialization, and @SerialName maps the snake_case
 * keys to camelCase properties. convertToDTO then copies every field across.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property has a default, so a JSON object that lacks a key still decodes: the id becomes 0
 * and any other missing field becomes null.
 */
@Serializable
data class PromoBanner(
    val id: Int = 0,

    val type: String? = null,

    val image: List<Image>? = null,

    val url: String? = null,

    /** Идентификатор номера, если такой есть */
    @SerialName(value = "issue_id") val issueId: Int? = null,

    /** Номер выпуска журнала */
    @SerialName(value = "issue_number") val issueNumber: String? = null,

    /** Дата выпуска журнала */
    @SerialName(value = "issue_date") val issueDate: String? = null,

    /** Идентификатор журнала */
    @SerialName(value = "magazine_id") val magazineId: Int? = null,

    /** Название журнала */
    @SerialName(value = "magazine_name") val magazineName: String? = null,

    /** Возрастной рейтинг журнала */
    @SerialName(value = "magazine_content_rating") val magazineContentRating: Int? = null,

    /** Периодичность журнала */
    @SerialName(value = "magazine_periodicity") val magazinePeriodicity: Int? = null,

    /** Идентификатор статьи выпуска журнала */
    @SerialName(value = "issue_article_id") val issueArticleId: Int? = null,

    /** Идентификатор категории */
    @SerialName(value = "category_id") val categoryId: Int? = null,

    /** Тег категории */
    @SerialName(value = "category_tag") val categoryTag: String? = null,
    ): DTOBase<BannerDTO> {

    /**
     * A null image list stays null because of the safe call, and the other values are passed
     * through unchanged.
     */
    override fun convertToDTO(): BannerDTO {
        // Arguments are passed by position, so this order must match BannerDTO's constructor.
        // Swapping same-typed fields, such as the several Int? ids, would still compile but would
        // silently mix up the values.
        return BannerDTO(
            id,
            type,
            image?.convertToDTO(),
            url,
            issueId,
            issueNumber,
            issueDate,
            magazineId,
            magazineName,
            magazineContentRating,
            magazinePeriodicity,
            issueArticleId,
            categoryId,
            categoryTag
        )
    }

}
