package ru.melvono.kiozk.screens.simplescreens.issue

import ru.melvono.kiozk.navigation.openArticleReader

/**
 * Passes table-of-contents taps to openArticleReader; a null articleId is passed through
 * unchanged.
 */
private class IssueTocOpenArticle(private val viewModel: IssueScreenViewModel) : (Int, Int?, String) -> Unit {
    override fun invoke(position: Int, articleId: Int?, source: String) {
        viewModel.openArticleReader(articleId = articleId, position = position, fromList = source)
    }

}
