/*
 * Holds user profile values; names default to empty strings, gender to 0, and every other field to
 * null.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

data class ProfileScreenUserData(
    val firstName: String = "",
    val lastName: String = "",
    val birthday: String? = null,
    val gender: Int = 0,
    val mail: String? = null,
    val phone: Long? = null,
    val userAvatar: String? = null,
    val emptyPassword: Boolean? = null
)
