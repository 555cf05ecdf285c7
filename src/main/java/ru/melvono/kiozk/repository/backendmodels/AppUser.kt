package ru.melvono.kiozk.repository.backendmodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user of the app on this device, kept by its application user id.
 */
@Entity
data class AppUser(
    @PrimaryKey val id: Int = 0,
    val token: String = ""
)
