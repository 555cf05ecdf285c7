package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

/**
 * uuid defaults to AppSettings.getDeviceUID(), which is evaluated on each construction that omits
 * it. Passing null explicitly puts a null uuid into dataMap instead. The request is otherwise
 * shaped like LoginByPasswordRequest.
 */
class RegisterByPasswordRequest(sessionId: String = "",
                                password: String = "",
                                expand: String? = null,
                                fields: String? = null,
                                uuid: String? = AppSettings.getDeviceUID(),
                                captchaSid: String? = null,
                                captchaWord: String? = null) : NonTokenRequest(
    command = "v3/auth-password-create",
    paramsMap = hashMapOf(
        "expand" to expand,
        "fields" to fields
    ),
    dataMap = hashMapOf(
        "session_id" to sessionId,
        "password" to password,
        "uuid" to uuid,
        "captcha_sid" to captchaSid,
        "captcha_word" to captchaWord
    ),
    httpVerb = "POST"
)
