/*
 * Pairs an optional user profile with an optional integer error code.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

data class LoginSuccessState(val profile: UserProfile? = null,
                             val error: Int? = null)
