/*
 * Decodes optional phone and email AuthField entries and builds an AuthDTO from each entry's own
 * DTO conversion.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AuthDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

@Serializable
data class Auth(
    val phone: AuthField? = null,
    val email: AuthField? = null
) : DTOBase<AuthDTO>{
    /**
     * Absent fields stay null in the DTO instead of being converted.
     */
    override fun convertToDTO(): AuthDTO {
        return AuthDTO(
            phone = phone?.convertToDTO(),
            email = email?.convertToDTO()
        )
    }
}
