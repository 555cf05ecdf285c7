/*
 * Holds backend OAuth settings and converts them to an OAuthDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.OAuthDTO

@Serializable
data class OAuth(
    val enable: Boolean? = null,
    @SerialName("application_id")
    val applicationId: String? = null,
    val secret: String? = null,
) :DTOBase<OAuthDTO> {
    /**
     * Nullable fields pass through unchanged, so an absent JSON key stays null in the DTO.
     */
    override fun convertToDTO(): OAuthDTO = OAuthDTO(enable, applicationId, secret)
}
