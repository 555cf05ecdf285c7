/*
 * Wraps the recommended-content composable in MaterialTheme, passing every constructor argument
 * through unchanged. A new ArticleContentRecommended is built on each composition of this block.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

internal class ArticleContentTheme(
    private val partial: Boolean,
    private val onSubscribeClick: () -> Unit,
    private val onRefreshClick: () -> Unit,
    private val onLoginClick: () -> Unit,
    private val viewModel: ArticlesReaderViewModel,
    private val onClick: (Int, Int?, String) -> Unit
) {
    @Composable
    operator fun invoke() = MaterialTheme {
        ArticleContentRecommended(
            partial,
            onSubscribeClick,
            onRefreshClick,
            onLoginClick,
            viewModel,
            onClick
        )()
    }
}
