/*
 * Backend category model that kotlinx.serialization decodes from JSON and that converts itself
 * into the CategoryDTO shared between modules.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property has a default, so JSON keys that are absent leave id at 0 and the rest null;
 * SerialName maps snake_case keys such as display_order or start_screen onto the properties order
 * and starterCategory.
 */
@Serializable
data class Category(
    val id            : Int                = 0,
    val tag           : String?            = null,
    @SerialName("slug_or_id")
    val slugOrId      : String?            = null,
    val name          : String?            = null,   // отображаемое имя
    @SerialName("display_order")
    val order         : Int?               = null,   // порядок отображения
    @SerialName("header_slogan")
    val headerSlogan  : String?            = null,   // слоган
    @SerialName("in_favorite")
    val inFavorite    : Boolean?           = null,   // входит в избранное
    @SerialName("header_background")
    val headerBackground: List<Image>?     = null,   // задний фон для категории
    @SerialName("start_screen")
    val starterCategory: Int?              = null
): DTOBase<CategoryDTO> {
    /**
     * Copies fields one to one.
     */
    override fun convertToDTO(): CategoryDTO {
        // Scalar fields pass through unchanged; only headerBackground, a nullable list of Image,
        // goes through a convertToDTO call on that list before reaching the DTO.
        return CategoryDTO(
            id = id,
            tag = tag,
            slugOrId = slugOrId,
            name = name,
            order = order,
            headerSlogan = headerSlogan,
            inFavorite = inFavorite,
            headerBackground = this.headerBackground.convertToDTO(),
            starterCategory = starterCategory
        )
    }
}
