/*
 * Describes a POST to v3/auth-password that signs a session in by password, passing expand and
 * fields as query parameters and the session id, password and captcha answer as field parameters
 * to NonTokenRequest.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

/**
 * sessionId and password default to empty strings; the other four default to null but still appear
 * as keys in their maps.
 */
class LoginByPasswordRequest(sessionId: String = "",
                             password: String = "",
                             expand: String? = null,
                             fields: String? = null,
                             captchaSid: String? = null,
                             captchaWord: String? = null) : NonTokenRequest(
    url = "v3/auth-password",
    queryParams = hashMapOf(
        "expand" to expand,
        "fields" to fields
    ),
    fieldParams = hashMapOf(
        "session_id" to sessionId,
        "password" to password,
        "captcha_sid" to captchaSid,
        "captcha_word" to captchaWord
    ),
    methodType = "POST"
)
