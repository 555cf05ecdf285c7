/*
 * Holds one magazine record decoded from backend JSON and turns it into a MagazineDTO for other
 * modules.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.MagazineDTO

/**
 * Every property has a default, so a missing JSON key decodes to 0 for id and null elsewhere
 * instead of failing; SerialName maps the snake_case keys.
 */
@Serializable
data class Magazine(
    var id: Int = 0,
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
) : DTOBase<MagazineDTO> {

    override fun convertToDTO(): MagazineDTO {
        // Arguments are positional, so their order must match MagazineDTO's constructor
        // parameters.
        return MagazineDTO(id, name, contentRating, periodicity, categoriesIds, boughtTo, boughtType, lastIssueId, inFavorite)
    }
}
