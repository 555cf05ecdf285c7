/*
 * Returns the partial flag of the current reader state, which is null unless it has been set.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.runtime.State

internal class ArticlesReaderPartialProvider (
    private val readerDataState: State<MainArticlesReaderState>
) : () -> Boolean? {

    override fun invoke(): Boolean? {
        return readerDataState.value.partial
    }

}
