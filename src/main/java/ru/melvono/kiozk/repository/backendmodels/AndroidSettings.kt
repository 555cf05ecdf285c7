package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AndroidSettingsDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Модель ответа от сервера - информация по настройкам
 * @param packageName название пакета
 * @param rateUsTimes разначение относительно частоты вовлечения пользователя
 */
@Serializable
data class AndroidSettings(
    @SerialName("package_name")
    val packageName: String? = null,
    @SerialName("rate_us_times")
    val rateUsTimes: RateUsTimes? = null
): DTOBase<AndroidSettingsDTO> {
    override fun convertToDTO(): AndroidSettingsDTO {
        // A missing rate_us_times object stays null in the DTO; the safe call converts the nested
        // value only when present, so its absence never breaks conversion.
        return AndroidSettingsDTO(packageName = this.packageName, rateUsTimes = this.rateUsTimes?.convertToDTO())
    }
}
