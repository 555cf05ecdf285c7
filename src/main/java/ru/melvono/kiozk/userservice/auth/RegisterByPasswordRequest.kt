package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

/**
 * uuid defaults to AppSettings.deviceUID, which is evaluated on each construction that omits
 * it. Passing null explicitly puts a null uuid into dataMap instead. The request is otherwise
 * shaped like LoginByPasswordRequest.
 */
class RegisterByPasswordRequest(sessionId: String = "",
                                password: String = "",
                                expand: String? = null,
                                fields: String? = null,
                                uuid: String? = AppSettings.deviceUID,
                                captchaSid: String? = null,
                                captchaWord: String? = null) : NonTokenRequest(
    url = "v3/auth-password-create",
    queryParams = hashMapOf(
        "expand" to expand,
        "fields" to fields
    ),
    fieldParams = hashMapOf(
        "session_id" to sessionId,
        "password" to password,
        "uuid" to uuid,
        "captcha_sid" to captchaSid,
        "captcha_word" to captchaWord
    ),
    methodType = "POST"
)
