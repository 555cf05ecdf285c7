/*
 * Reports the loadError flag of whichever reader state the Compose State holds at call time.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.runtime.State

internal class ArticlesReaderLoadErrorAction(
    private val readerDataState: State<MainArticlesReaderState>
) : () -> Boolean {

    override fun invoke(): Boolean {
        return readerDataState.value.loadError
    }
}
