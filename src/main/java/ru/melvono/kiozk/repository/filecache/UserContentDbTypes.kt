/*
 * Integer codes stored in the content_type column of UserContent rows.
 */
package ru.melvono.kiozk.repository.filecache

object UserContentDbTypes {
    const val ISSUE = 1
    const val ISSUE_ARTICLE = 2
    const val RSS_ARTICLE = 3
    const val PODCAST = 4

    /**
     * A null issueId means an RSS article, so getArticleType(null) gives 3.
     */
    fun getArticleType(issueId: Int?): Int = if (issueId == null) RSS_ARTICLE else ISSUE_ARTICLE
}
