/*
 * Holds a fixed user id, token and campaign and hands each back unchanged through
 * UserIdTokenProvider; the campaign argument may be omitted.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider

data class KiozkUserIdTokenProvider(
    private val userId: Int,
    private val token: String,
    private val campaign: String = "",
) : UserIdTokenProvider {
    override fun token(): String {
        return token
    }

    override fun userId(): Int {
        return userId
    }

    override fun campaign(): String {
        return campaign
    }
}
