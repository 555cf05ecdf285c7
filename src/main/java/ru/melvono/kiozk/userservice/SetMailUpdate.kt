/*
 * Profile update function returning the profile's copy with email set to the stored mail.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetMailUpdate(private val mail: String) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(email = mail)
}
