/*
 * Describes one article entry; image and url may be absent, the rest are required.
 */
package ru.melvono.kiozk.reader.issuereader.pager

data class ArticleState(
    val image: String? = null,
    val url: String? = null,
    val title: String,
    val subtitle: String,
    val articleId: Int,
    val articleIndex: Int
)
