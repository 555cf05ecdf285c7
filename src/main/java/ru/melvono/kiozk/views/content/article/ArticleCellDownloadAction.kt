/*
 * Click action that runs downloadOrRemove through the view model's preventMultipleClicks wrapper.
 */
package ru.melvono.kiozk.views.content.article

class ArticleCellDownloadAction(private val viewModel: ArticleCellViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.preventMultipleClicks {
            viewModel.downloadOrRemove()
        }
    }
}
