/*
 * Describes a POST to v3/auth-sms-code that signs a session in with an SMS code, sending expand
 * and fields as query parameters and session id, code and captcha answer as field parameters.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

/**
 * Omitted arguments still become map entries: empty strings for sessionId and code, null for the
 * rest.
 */
class LoginBySmsCodeRequest(sessionId: String = "",
                            code: String = "",
                            expand: String? = null,
                            fields: String? = null,
                            captchaSid: String? = null,
                            captchaWord: String? = null) : NonTokenRequest(
    url = "v3/auth-sms-code",
    queryParams = hashMapOf(
        "expand" to expand,
        "fields" to fields
    ),
    fieldParams = hashMapOf(
        "session_id" to sessionId,
        "code" to code,
        "captcha_sid" to captchaSid,
        "captcha_word" to captchaWord
    ),
    methodType = "POST"
)
