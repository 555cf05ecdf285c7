/*
 * Serializable backend model with an optional title and description, turned into the
 * HtmlContentDTO counterpart through DTOBase.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.HtmlContentDTO

@Serializable
data class HtmlContent(
    val title: String? = null,
    val description: String? = null
) : DTOBase<HtmlContentDTO> {
    /**
     * Both fields are copied as they are, so nulls stay null in the DTO.
     */
    override fun convertToDTO() = HtmlContentDTO(title = title, description = description)
}
