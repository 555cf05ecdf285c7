/*
 * Serializable description of one audio file's playback and location data.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent size, bitrate or sampling_frequency decode as 0, while duration and url have no defaults.
 */
@Serializable
data class AudioFileDescriptionDTO(
    val duration: Float?,
    @SerialName("size")
    val size: Long = 0L,
    @SerialName("bitrate")
    val bitrate: Int = 0,
    @SerialName("sampling_frequency")
    val samplingFrequency: Int = 0,
    @SerialName("url")
    val url: String?
)
