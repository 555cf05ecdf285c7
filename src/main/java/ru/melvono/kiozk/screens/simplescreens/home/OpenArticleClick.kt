/*
 * Opens the article reader for a tapped article, passing the issue id first, then the article id
 * and source.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import ru.melvono.kiozk.navigation.openArticleReader

internal class OpenArticleClick(
    private val viewModel: HomeScreenViewModel
) : (Int, Int?, String) -> Unit {
    override fun invoke(id: Int, issueId: Int?, source: String) {
        viewModel.openArticleReader(issueId, id, source)
    }
}
