/*
 * Extends ContentRepository for ArticleDTO keyed by ArticleUID with issue links, issue-scoped slug
 * lookup and liking. The suspending like returns a Boolean, while likeStatusChange exposes a
 * nullable StateFlow of successful like changes.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import kotlinx.coroutines.flow.StateFlow

import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID

interface ArticleRepository : ContentRepository<ArticleDTO, ArticleUID> {
    suspend fun hasByIssueId(id: Int, single: Boolean): Boolean
    suspend fun setWithIssue(id: Int, issueId: Int)
    suspend fun removeByIssueId(issueId: Int)
    suspend fun getIssueArticleBySlug(slug: String): ArticleDTO?
    suspend fun like(change: LikeStatusChange<ArticleUID>): Boolean
    fun likeStatusChange(): StateFlow<LikeStatusChangeSuccess<ArticleUID>?>
}
