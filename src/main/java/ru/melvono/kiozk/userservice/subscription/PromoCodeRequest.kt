/*
 * POSTs a promo code to v3/user-promo-code as the "code" field; the default is an empty string.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class PromoCodeRequest(
    val promoCode: String = ""
) : AppTokenRequest(
    url = "v3/user-promo-code",
    fieldParams = hashMapOf("code" to promoCode),
    methodType = "POST"
)
