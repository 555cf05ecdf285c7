package ru.melvono.kiozk.screens.simplescreens.issue

import ru.melvono.kiozk.navigation.openArticleReader

/**
 * Passes table-of-contents taps to openArticleReader; a null issueId is passed through
 * unchanged.
 */
private class IssueTocOpenArticle(private val viewModel: IssueScreenViewModel) : (Int, Int?, String) -> Unit {
    override fun invoke(articleId: Int, issueId: Int?, source: String) {
        viewModel.openArticleReader(issueId = issueId, articleId = articleId, source = source)
    }

}
