/*
 * Serializable holder of a statistic session string; an absent field decodes to null and passes
 * unchanged into KiozkStatisticSessionDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.KiozkStatisticSessionDTO

@Serializable
data class KiozkStatisticSession(
    val session: String? = null
) : DTOBase<KiozkStatisticSessionDTO> {
    override fun convertToDTO() = KiozkStatisticSessionDTO(
        session = session
    )
}
