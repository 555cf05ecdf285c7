/*
 * Stores one article as JSON text, with its favorite, read and like state kept in separate
 * columns.
 */
package ru.melvono.kiozk.repository.backendmodels

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Queries must refer to the withIssue field by its column name isFromRemote, as set by its
 * annotation.
 */
@Entity(tableName = "articles")
data class ArticleDb(
    @PrimaryKey val uniqueId: String = "",
    val id: Int = 0,
    val isRss: Boolean = false,
    val json: String = "",
    val inFavorite: Boolean = false,
    val issueId: Int? = null,
    @ColumnInfo(name = "isFromRemote") val withIssue: Boolean = false,
    val single: Boolean = false,
    val isReaded: Boolean = false,
    val likeValue: Int = 0,
    val createdAt: Long = 0,
)
