/*
 * Builds the POST request for anonymous sign-in. Device and network details go as body fields,
 * while expand and fields go as query parameters. The device id defaults to AppSettings.deviceUID
 * when the caller does not give one.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

/**
 * Every argument defaults to null except uuid; AuthModuleImpl.loginGuest sets only connectionType,
 * mccmnc and expand, so partner and captcha fields stay null.
 */
class AuthAnonymousRequest(uuid: String? = AppSettings.deviceUID,
                           connectionType: String? = null,
                           mccmnc: String? = null,
                           partner: String? = null,
                           partnerExtId: String? = null,
                           captchaSid: String? = null,
                           captchaWord: String? = null,
                           expand: String? = null,
                           fields: String? = null
) : NonTokenRequest(
    url = "v3/auth-anonymous",
    queryParams = hashMapOf(
        "expand" to expand,
        "fields" to fields
    ),
    fieldParams = hashMapOf(
        "connection_type" to connectionType,
        "mccmnc" to mccmnc,
        "partner" to partner,
        "partner_ext_id" to partnerExtId,
        "uuid" to    uuid,
        "captcha_sid" to captchaSid,
        "captcha_word" to captchaWord,
        ),
    methodType = "POST"
)
