package ru.melvono.kiozk.userservice.backendmodels

/**
 * id is the social's position in the profile's list, assigned by getProfileDb.
 */
data class UserProfileSocialDb(
    val id: Int,
    val socialId: String?,
    val name: String?,
)
