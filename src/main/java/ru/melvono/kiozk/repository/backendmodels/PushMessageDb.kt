package ru.melvono.kiozk.repository.backendmodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A received push message: its data as JSON and the time it arrived.
 */
@Entity
data class PushMessageDb(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val json: String = "",
    val createdAt: Long = 0
)
