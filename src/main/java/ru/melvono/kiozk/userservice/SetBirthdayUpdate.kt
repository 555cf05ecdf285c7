/*
 * Profile update function returning the profile's copy with birthday set to the stored string.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetBirthdayUpdate(private val birthday: String) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(birthday = birthday)
}
