/*
 * Deserializes a country from backend JSON, where a missing code key decodes as null, and wraps
 * that code in a CountryDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.CountryDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

@Serializable
data class Country (
    val code: String? = null
): DTOBase<CountryDTO> {

    override fun convertToDTO() = CountryDTO(code)
}
