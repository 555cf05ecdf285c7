/*
 * Room entity for the PODCASTS table, keeping each podcast as a JSON string beside separate state
 * columns.
 */
package ru.melvono.kiozk.repository.backendmodels

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PODCASTS")
data class PodcastDb(

    @PrimaryKey val id: Int = 0,
    val json: String = "",
    val inFavorite: Boolean = false,
    val isListened: Boolean = false,
    val single: Boolean = false,
    @ColumnInfo(name = "issue_id") val issueId: Int? = null,
    val withIssue: Boolean = false,
    val currentTime: Long = 0L,
    val likeValue: Int = 0,
    val createdAt:Long = 0L
    )
