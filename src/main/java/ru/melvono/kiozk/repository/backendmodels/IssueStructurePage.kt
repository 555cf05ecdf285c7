/*
 * Serializable page of an issue's structure; fields absent from input decode to index 0, contents
 * false and null media, and convertToDTO maps the page to IssueStructurePageDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.IssueStructurePageDTO

@Serializable
data class IssueStructurePage(
    val index: Int = 0,
    val contents: Boolean = false,
    val thumb: Image? = null,
    val image: Image? = null,
    val pdf: Pdf? = null
) : DTOBase<IssueStructurePageDTO> {
    /**
     * Nested media are converted only when present, so a null thumb, image or pdf stays null in
     * the DTO.
     */
    override fun convertToDTO() = IssueStructurePageDTO(
        index = index,
        contents = contents,
        thumb = thumb?.convertToDTO(),
        image = image?.convertToDTO(),
        pdf = pdf?.convertToDTO()
    )
}
