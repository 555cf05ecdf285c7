/*
 * Contract for supplying the current user's id, campaign and token separately.
 */
package ru.melvono.kiozk.modulesconnector.user

interface UserIdTokenProvider {
    fun userId(): Int
    fun campaign(): String
    fun token(): String
}
