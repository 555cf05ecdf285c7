/*
 * Serializable user photo whose crop offsets and crop distance use snake_case serial names,
 * alongside a nullable list of images; every field is nullable.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.repository.backendmodels.Image

@Serializable
data class UserPhoto(
    @SerialName("crop_x") val cropX: Int?,
    @SerialName("crop_y") val cropY: Int?,
    @SerialName("crop_distance") val cropDistance: Int?,
    val image: List<Image>?
)
