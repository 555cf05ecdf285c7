/*
 * A (UserProfile) -> UserProfile function returning the profile's copy with photo set to the
 * stored UserPhoto.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.userservice.backendmodels.UserPhoto
import ru.melvono.kiozk.userservice.backendmodels.UserProfile

internal class SetAvatarUpdate(private val userPhoto: UserPhoto) : (UserProfile) -> UserProfile {
    override fun invoke(it: UserProfile) = it.copy(photo = userPhoto)
}
