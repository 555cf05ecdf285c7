/*
 * Holds the captcha sid and the text the user typed for it.
 */
package ru.melvono.kiozk.screens.login

data class EnteredCaptcha(
    val captchaSid: String,
    val captchaValue: String,
)
