/*
 * Collects a Boolean flow and calls the view model's back() for each true value, ignoring false
 * ones.
 */
package ru.melvono.kiozk.reader.articlereader

import kotlinx.coroutines.flow.FlowCollector

internal class ArticlesReaderBackCollector(
    private val viewModel: ArticlesReaderViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.back()
        }
    }
}
