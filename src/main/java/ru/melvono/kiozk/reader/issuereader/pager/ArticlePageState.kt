/*
 * Holds one article page's ids; article and content stay null until loaded.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO

data class ArticlePageState(
    val articleId: Int,
    val issueId: Int?,
    val article: ArticleDTO? = null,
    val content: String? = null
)
