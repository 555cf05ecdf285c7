/*
 * Profile update function returning the profile's copy with gender set to the stored integer.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetGenderUpdate(private val gender: Int) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(gender = gender)
}
