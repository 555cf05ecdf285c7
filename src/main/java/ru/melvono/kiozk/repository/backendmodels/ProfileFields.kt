/*
 * Holds a list of ProfileField entries; convertToDTO maps each one to its DTO, keeping order.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.ProfileFieldsDTO

@Serializable
data class ProfileFields(
    val fields: List<ProfileField>? = null
) : DTOBase<ProfileFieldsDTO> {
    /**
     * A null list stays null, not empty.
     */
    override fun convertToDTO() =
        ProfileFieldsDTO(
            fields = fields?.map { it.convertToDTO() }
        )
}
