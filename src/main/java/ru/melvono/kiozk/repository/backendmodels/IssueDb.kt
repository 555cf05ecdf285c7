/*
 * Room entity for the issues table that keeps each issue as serialized JSON, alongside favorite,
 * followed and creation-time columns.
 */
package ru.melvono.kiozk.repository.backendmodels

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "issues")
data class IssueDb(
    @PrimaryKey val id: Int = 0,
    val json: String = "",
    val inFavorite: Boolean = false,
    val single: Boolean = false,
    val isFollowed: Boolean = false,
    val createdAt: Long = 0
)
