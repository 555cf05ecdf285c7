package ru.melvono.kiozk.screens.simplescreens.home

internal class OpenArticleClick(
    private val viewModel: HomeScreenViewModel
) : (Int, Int?, String) -> Unit {
    /**
     * The reader takes issueId before the article id, so arguments swap.
     */
    override fun invoke(id: Int, issueId: Int?, source: String) {
        ru.melvono.kiozk.navigation.openArticleReader(viewModel, issueId, id, source)
    }
}
