/*
 * Maps articles between ArticleDTO and the ArticleDb row, where the favorite, read and like values
 * in the row's columns take precedence over those stored in its JSON.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.utils.JSON

object ArticleDbConverter {
    fun getArticle(articleDb: ArticleDb): ArticleDTO {
        val result = JSON.json.decodeFromString<ArticleDTO>(articleDb.json)
        // Column values overwrite the decoded JSON values, so updating only the columns changes
        // what callers get back.
        result.inFavorite = articleDb.inFavorite
        result.isReaded = articleDb.isReaded
        result.likeValue = articleDb.likeValue
        return result
    }

    fun getArticleDb(article: ArticleDTO): ArticleDb {
        // The prefix keeps the two kinds apart: issueId 5 with id 12 gives issue_12, and no
        // issueId gives rss_12. createdAt is reset on every call, and null flags become false.
        return ArticleDb(
            uniqueId = (if (article.issueId != null) "issue" else "rss") + "_" + article.id,
            id = article.id,
            isRss = article.issueId == null,
            json = JSON.json.encodeToString(article),
            inFavorite = article.inFavorite ?: false,
            issueId = article.issueId,
            isReaded = article.isReaded ?: false,
            likeValue = article.likeValue,
            createdAt = System.currentTimeMillis()
        )
    }
}
