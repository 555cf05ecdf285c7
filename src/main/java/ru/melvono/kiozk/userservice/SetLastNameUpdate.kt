/*
 * Profile update function returning the profile's copy with lastName set to the stored name.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetLastNameUpdate(private val name: String) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(lastName = name)
}
