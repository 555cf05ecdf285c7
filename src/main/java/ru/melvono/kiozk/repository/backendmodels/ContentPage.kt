/*
 * Holds a serializable page of sections and converts each section into its DTO counterpart.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.ContentPageDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

@Serializable
data class ContentPage(
    val sections: List<ContentSection>? = null
) : DTOBase<ContentPageDTO> {
    override fun convertToDTO(): ContentPageDTO = ContentPageDTO(
        sections?.map {
            it.convertToDTO()
        }
    )
}
