/*
 * Room row in table userProfileSocialsDb for one social account of the stored profile.
 */
package ru.melvono.kiozk.userservice.backendmodels

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "userProfileSocialsDb")
data class UserProfileSocialDb(
    @PrimaryKey val id: Int,
    val socialId: String?,
    val name: String?,
)
