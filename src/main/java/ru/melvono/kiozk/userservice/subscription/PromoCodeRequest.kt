package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

/**
 * The code goes in fields, not params, and is posted as "code".
 */
internal class PromoCodeRequest(
    val promoCode: String = ""
) : AppTokenRequest(
    path = "v3/user-promo-code",
    fields = hashMapOf("code" to promoCode),
    method = "POST"
)
