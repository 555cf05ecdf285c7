/*
 * Serializable backend model holding optional analytics and OAuth sections, converted into the
 * module-facing SocialDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.SocialDTO

@Serializable
data class Social(
    val analytics: Analytics? = null,
    val oauth: OAuth? = null,
): DTOBase<SocialDTO> {

    override fun convertToDTO(): SocialDTO {
        // Safe calls pass an absent section to the DTO as null instead of throwing.
        return SocialDTO(analytics?.convertToDTO(), oauth?.convertToDTO())
    }
}
