/*
 * Composable content shown below an article. In partial mode it shows the partial-access bottom
 * with its subscribe, refresh and login actions. Otherwise it shows the recommended articles only
 * once the view model's visibility flag turns true.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

internal class ArticleContentRecommended(
    private val partial: Boolean,
    private val onSubscribeClick: () -> Unit,
    private val onRefreshClick: () -> Unit,
    private val onLoginClick: () -> Unit,
    private val viewModel: ArticlesReaderViewModel,
    private val onClick: (Int, Int?, String) -> Unit
) {
    @Composable
    operator fun invoke() {
        if (partial) {
            PartialBottom(
                onSubscribeClick,
                onRefreshClick,
                onLoginClick,
                viewModel
            )
        } else {
            // Collecting the flag as state makes this composable recompose when the flag flips to
            // true, for example after the reader scrolls past half the content.
            if (viewModel.recommendedArticlesCanBeShown.collectAsState().value) {
                RecommendedArticles(
                    viewModel,
                    viewModel.recommendedArticlesViewModel!!,
                    onClick
                )
            }
        }
    }
}
