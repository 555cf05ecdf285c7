/*
 * Click callback that opens the article reader for the main summary, reading issue id, article id
 * and source from the cell state each time it runs.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.runtime.State

import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.views.content.podcast.PodcastCellState

private class SummaryHeaderOpenArticle(
    private val viewModel: SummaryScreenViewModel,
    private val mainSummaryState: State<PodcastCellState>,
) : () -> Unit {
    override fun invoke() {
        viewModel.openArticleReader(
            mainSummaryState.value.issueId,
            mainSummaryState.value.articleId.nonNull(),
            mainSummaryState.value.source.nonNull(),
        )
    }
}
