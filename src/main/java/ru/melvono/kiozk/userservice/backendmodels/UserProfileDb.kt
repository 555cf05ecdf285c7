/*
 * Room entity holding one user profile as a flat row, with the token split into two columns and
 * subscriptions stored as JSON text.
 */
package ru.melvono.kiozk.userservice.backendmodels

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserProfileDb(
    @PrimaryKey val id: Int,
    val appUserId: Int,
    val firstName: String?,
    val lastName: String?,
    val birthday: String?,
    val gender: Int?,
    val phone: Long?,
    val mail: String?,
    val tokenExpiredAt: Long?,
    val tokenValue: String?,
    val subscriptions: String?,
)
