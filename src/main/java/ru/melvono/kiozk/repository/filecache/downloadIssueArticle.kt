/*
 * A suspend callback that accepts an Int and does nothing.
 */
package ru.melvono.kiozk.repository.filecache

internal val downloadIssueArticle: (suspend (Int) -> Unit) = { }
