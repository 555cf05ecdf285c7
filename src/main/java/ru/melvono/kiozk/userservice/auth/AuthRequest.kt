/*
 * Builds the POST request to v3/auth that starts sign-in for a login. It sends the login, region,
 * partner data, device id, optional token and captcha answer as body fields. AuthModuleImpl.auth
 * fills the login, region, token and captcha values. use_android_sms_verification defaults to 1
 * and uuid to AppSettings.deviceUID.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

class AuthRequest(
    login: String = "",
    region: String = "",
    partner: String? = null,
    partnerExtId: String? = null,
    uuid: String? = AppSettings.deviceUID,
    token: String? = null,
    captchaSid: String? = null,
    captchaWord: String? = null,
    useAndroidSmsVerification: Int = 1) : NonTokenRequest(url = "v3/auth",
    fieldParams = hashMapOf("login" to login,
                     "region" to region,
                     "partner" to partner,
                     "partner_ext_id" to partnerExtId,
                     "uuid" to uuid,
                     "token" to token,
                     "captcha_sid" to captchaSid,
                     "captcha_word" to captchaWord,
                     "use_android_sms_verification" to useAndroidSmsVerification),
    methodType = "POST")
