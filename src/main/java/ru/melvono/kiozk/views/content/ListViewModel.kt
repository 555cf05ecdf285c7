/*
 * Abstract base for paged list view models, where subclasses supply hasData, reload, loadNext and
 * destroy. When content arrives, subclasses call baseContentLoaded, which forwards it to the
 * contentLoaded callback and then sets the flag that contentIsLoaded() reports.
 */
package ru.melvono.kiozk.views.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier

abstract class ListViewModel(
        val listId: String,
        baseState: ListState,
        viewModifier: Modifier,
        open val contentLoaded: (Any) -> Unit = {},
        totalCount: (Int) -> Unit = {},
    ) {

    abstract fun hasData() : Boolean

    protected var contentIsLoaded: Boolean = false

    fun contentIsLoaded() : Boolean {
        return contentIsLoaded
    }

    // The flag is set only after the callback returns, so it stays false if the callback throws.
    protected fun baseContentLoaded(content: Any) {
        contentLoaded(content)
        contentIsLoaded = true
    }

    // Coroutines in this scope run on IO threads, one at a time, never concurrently.
    protected val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    open abstract fun reload()

    /**
     * Метод вызывается для перехода к следующей странице
     * */
    open abstract fun loadNext()

    open abstract fun destroy()
}
