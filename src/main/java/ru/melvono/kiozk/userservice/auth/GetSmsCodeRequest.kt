/*
 * Builds the POST request asking the server to send a new SMS code for a session, with
 * use_android_sms_verification set to 1 unless the caller overrides it.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

class GetSmsCodeRequest(sessionId: String = "",
                         useAndroidSmsVerification: Int = 1) : NonTokenRequest(
    url = "v3/auth-sms-code-request",
    fieldParams = hashMapOf("session_id" to sessionId,
        "use_android_sms_verification" to useAndroidSmsVerification),
    methodType = "POST")
