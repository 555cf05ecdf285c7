/*
 * Carries the AuthResponse from auth on success, or error = 1 when no result came back.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.userservice.backendmodels.AuthResponse

data class AuthSuccessState(
    val authResponse: AuthResponse? = null,
    val error: Int? = null
)
