package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AnalyticsDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Модель ответа от сервера - информация о аналитике
 * @param trackingId идентификатор аналитики
 * @param enable признак включения аналитики
 */
@Serializable
data class Analytics(
    @SerialName("tracking_id")
    val trackingId: String? = null,
    val enable: Boolean? = null
): DTOBase<AnalyticsDTO> {

    /**
     * Both fields pass through unchanged, so a key missing from the server response stays null in
     * the DTO rather than gaining a default.
     */
    override fun convertToDTO(): AnalyticsDTO {
        return AnalyticsDTO(trackingId = this.trackingId, enable = this.enable)
    }
}
