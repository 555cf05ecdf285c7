/*
 * A serializable pair of captcha id and image strings, read from the JSON keys captcha_sid and
 * captcha_img.
 */
package ru.melvono.kiozk.repository.networkclient

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Captcha(
    @SerialName("""captcha_sid""") val captchaSid: String,
    @SerialName("""captcha_img""") val captchaImg: String
)
