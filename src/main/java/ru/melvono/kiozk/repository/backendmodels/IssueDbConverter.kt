/*
 * Converts issues between IssueDTO and its IssueDb row: the whole DTO is stored as JSON, with the
 * favorite and followed flags also copied into their own columns.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.utils.JSON

object IssueDbConverter {
    fun getIssue(issueDb: IssueDb): IssueDTO {
        return JSON.json.decodeFromString<IssueDTO>(issueDb.json).apply {
            // The column values overwrite the flags decoded from the JSON, so the columns decide
            // what callers see.
            isFollowed = issueDb.isFollowed
            inFavorite = issueDb.inFavorite
        }
    }

    fun getIssueDb(issue: IssueDTO): IssueDb {
        return IssueDb(
            id = issue.id,
            json = JSON.json.encodeToString(issue),
            inFavorite = issue.inFavorite ?: false,
            isFollowed = issue.isFollowed ?: false,
            createdAt = System.currentTimeMillis()
        )
    }
}
