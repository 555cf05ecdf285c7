package ru.melvono.kiozk.repository.filecache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "UserContent", indices = [
    Index(value = ["content_id"], unique = false),
    Index(value = ["issue_id"], unique = false)
])
/**
 * The content_id column holds contentId for every content type; issueId is null for RSS articles.
 */
data class UserContentDb(
        @ColumnInfo(name = "content_type")
        var contentType: Int = UserContentDbTypes.ISSUE,
        @ColumnInfo(name = "issue_id")
        var issueId: Int? = null,
        @ColumnInfo(name = "content_id")
        var contentId: Int = 0,
        @ColumnInfo(name = "user_id")
        var userId: Int = 0
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
