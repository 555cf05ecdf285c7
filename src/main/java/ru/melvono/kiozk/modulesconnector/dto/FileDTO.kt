/*
 * Serializable holder of a file URL, a path that is nullable but has no default, and optional
 * issue, article or podcast ids.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class FileDTO (
    var url: String,
    var filePath: String?,
    var issueId: Int?=null,
    var articleId: String?=null,
    var podcastId: Int?=null
)
