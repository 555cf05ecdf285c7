/*
 * Identifies an article by its id plus an optional issue id.
 */
package ru.melvono.kiozk.modulesconnector.uids

data class ArticleUID(
    val id: Int,
    val issueId: Int?,
)
