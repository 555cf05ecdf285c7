/*
 * Bundles user id, token and campaign, each defaulting to zero or empty.
 */
package ru.melvono.kiozk.modulesconnector.user

data class UserIdAndToken(
    val userId: Int = 0,
    val userToken: String = "",
    val campaign: String = "",
)
