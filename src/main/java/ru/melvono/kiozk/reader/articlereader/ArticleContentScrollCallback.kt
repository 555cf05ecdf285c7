/*
 * Scroll listener for the article web view. It forwards vertical scroll deltas to the view model
 * and asks for recommendations once half the content has been reached. It also slides the bottom
 * compose view so it follows the end of the content.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.ui.platform.ComposeView
import kotlin.math.abs
import ru.melvono.kiozk.reader.commonui.OnScrollChangedCallback
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView

internal class ArticleContentScrollCallback(
    private val viewModel: ArticlesReaderViewModel,
    private val view: PagerArticleWebView,
    private val bottom: ComposeView
) : OnScrollChangedCallback {
    override fun onScroll(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        // Mostly horizontal scrolls are ignored
        if (abs(oldLeft - left) > abs(oldTop - top)) return

        // The delta is inverted: scrolling down from top 100 to 120 passes -20.
        viewModel.scrollBy(-top + oldTop)

        val height = view.realContentHeight
        val bottomPos = top + view.height
        // bottomPos is the content offset of the viewport's lower edge, so with a height of 2000
        // this fires once bottomPos reaches 1000.
        if (bottomPos >= height / 2) {
            viewModel.recommendedArticlesCanBeShown()
        }
        // Pushes the bottom view down by the distance left to the content end, capped at pxLimit.
        // With height 2000, view height 800, top 1000 and pxLimit 300, the distance is 200. At or
        // past the end the offset is 0.
        bottom.translationY =
            -(bottomPos - height).coerceAtLeast(-viewModel.pxLimit).coerceAtMost(0).toFloat()
    }

    /**
     * Animated scrolls tell the view model to animate the toolbar, passing true.
     */
    override fun onAnimatedScroll() {
        viewModel.animatedToolbarScroll(true)
    }
}
