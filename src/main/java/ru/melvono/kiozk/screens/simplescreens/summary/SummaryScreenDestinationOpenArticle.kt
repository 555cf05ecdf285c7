/*
 * Adapts an (articleId, issueId, source) callback to the view model's article reader call.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import ru.melvono.kiozk.navigation.openArticleReader

private class SummaryScreenDestinationOpenArticle(
    private val viewModel: SummaryScreenViewModel,
) : (Int, Int?, String) -> Unit {
    override fun invoke(articleId: Int, issueId: Int?, source: String) {
        // Reorders arguments: issueId goes first, then articleId.
        viewModel.openArticleReader(issueId, articleId, source, 500L)
    }
}
