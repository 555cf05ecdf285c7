/*
 * Immutable reader state where only articleId is required; every other field defaults to false, an
 * empty string or null, so a fresh state has no content.
 */
package ru.melvono.kiozk.reader.articlereader

data class MainArticlesReaderState (
    val loadError: Boolean = false,
    val loaded: Boolean = false,
    val title: String = "",
    val source: String = "",
    val articleId: Int,
    val issueId: Int? = null,
    val issueInCache: Boolean = false,
    val issuePage: Int? = null,
    val content: String? = null,
    val partial: Boolean? = null,
)
