/*
 * Function object that forwards each call to the view model's toolbar-state change.
 */
package ru.melvono.kiozk.reader.articlereader

internal class ArticleContentToolbarToggle(private val viewModel: ArticlesReaderViewModel) : () -> Unit {
    override fun invoke() = viewModel.changeToolbarState()
}
