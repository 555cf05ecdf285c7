/*
 * Room row for the file_records table that ties a remote URL to a local file path and to an
 * optional issue, article or podcast id; url is the primary key, so each URL has at most one row.
 */
package ru.melvono.kiozk.repository.filecache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.FileDTO

@Entity(tableName = "file_records")
data class FileDbRecord(
        @PrimaryKey
        @ColumnInfo(name = "remote_url")
        var url: String,
        var filePath: String?,
        @ColumnInfo(name = "issue_id")
        var issueId: Int? = null,
        @ColumnInfo(name = "article_id")
        var articleId: String? = null,
        @ColumnInfo(name = "podcast_id")
        var podcastId: Int? = null
) : DTOBase<FileDTO> {

    /**
     * Copies every column unchanged into the DTO.
     */
    override fun convertToDTO(): FileDTO = FileDTO(
            url = url,
            filePath = filePath,
            issueId = issueId,
            articleId = articleId,
            podcastId = podcastId
    )
}
