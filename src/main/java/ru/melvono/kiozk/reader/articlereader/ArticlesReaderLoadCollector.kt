/*
 * Collects nullable Boolean values and forwards each non-null one to the loadArticle callback,
 * dropping nulls.
 */
package ru.melvono.kiozk.reader.articlereader

import kotlinx.coroutines.flow.FlowCollector

internal class ArticlesReaderLoadCollector(
    private val loadArticle: (Boolean) -> Unit
) : FlowCollector<Boolean?> {

    override suspend fun emit(value: Boolean?) {
        if (null != value) {
            loadArticle(value)
        }
    }
}
