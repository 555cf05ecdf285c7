/*
 * Serializable search result whose nullable name and id convertToDTO copies unchanged into an
 * AutoCompleteSearchResultDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AutoCompleteSearchResultDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * As a plain class, instances compare by reference rather than field values.
 */
@Serializable
class AutoCompleteSearchResult(
    val name: String?,
    val id: Int?
) : DTOBase<AutoCompleteSearchResultDTO> {
    override fun convertToDTO(): AutoCompleteSearchResultDTO {
        return AutoCompleteSearchResultDTO(
            name = name,
            id = id,
        )
    }
}
