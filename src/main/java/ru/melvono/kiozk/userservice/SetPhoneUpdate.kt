/*
 * Profile update function returning the profile's copy with phone set to the stored Long.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetPhoneUpdate(private val phone: Long) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(phone = phone)
}
