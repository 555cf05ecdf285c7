/*
 * A click handler object that passes the article id, the optional issue id and the current
 * magazine to onClick. The magazine is read from stateDelegate on each click, not when the handler
 * is built.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.runtime.State
import ru.melvono.kiozk.modulesconnector.utils.nonNull

class ArticleCellClick(
    private val onClick: (Int, Int?, Any) -> Unit,
    private val articleId: Int,
    private val issueId: Int?,
    private val stateDelegate: State<ArticleCellState>
) : () -> Unit {
    override fun invoke() {
        onClick(
            articleId,
            issueId,
            stateDelegate.value.magazine.nonNull()
        )
    }
}
