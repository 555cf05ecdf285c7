/*
 * Deserializable model of one profile field setting; absent properties default to null, and
 * convertToDTO copies all three values unchanged into a ProfileFieldDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.ProfileFieldDTO

@Serializable
data class ProfileField(
    val field: String? = null,
    val enable: Boolean? = null,
    val readonly: Boolean? = null
) : DTOBase<ProfileFieldDTO> {
    override fun convertToDTO() =
        ProfileFieldDTO(
            field = field,
            enable = enable,
            readonly = readonly
        )
}
