/*
 * Binds a page number to a click handler, producing a no-argument callback.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

class PreviewPageClick(private val previewsClick: (page: Int) -> Unit, private val page: Int): () -> Unit {
    override fun invoke() {
        previewsClick(page)
    }

}
