/*
 * Holds audio file metadata decoded by kotlinx.serialization and copies it unchanged into
 * AudioFileDescriptionDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AudioFileDescriptionDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property has a default, so absent keys decode as null or zero, and samplingFrequency maps
 * to the JSON key sampling_frequency.
 */
@Serializable
data class AudioFileDescription(
    val duration: Float? = null,
    val size: Long = 0L,
    val bitrate: Int = 0,
    @SerialName("sampling_frequency") val samplingFrequency: Int = 0,
    val url: String? = null
) : DTOBase<AudioFileDescriptionDTO>{
    override fun convertToDTO(): AudioFileDescriptionDTO {
        return AudioFileDescriptionDTO(
            duration = duration,
            size = size,
            bitrate = bitrate,
            samplingFrequency = samplingFrequency,
            url = url
        )
    }
}
