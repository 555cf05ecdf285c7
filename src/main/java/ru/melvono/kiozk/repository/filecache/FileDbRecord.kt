package ru.melvono.kiozk.repository.filecache

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.FileDTO

/**
 * Keyed by url, so each url maps to at most one cached file record; filePath may be null.
 */
@Entity
data class FileDbRecord(
        @PrimaryKey
        var url: String,
        var filePath: String?,
        var issueId: Int? = null,
        var articleId: String? = null,
        var podcastId: Int? = null
) : DTOBase<FileDTO> {

    override fun convertToDTO(): FileDTO = FileDTO(
            url = url,
            filePath = filePath,
            issueId = issueId,
            articleId = articleId,
            podcastId = podcastId
    )
}
