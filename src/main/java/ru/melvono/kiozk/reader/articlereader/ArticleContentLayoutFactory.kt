/*
 * Builds the article view: a full-size frame holding a web view with the article HTML and, drawn
 * above it, a Compose panel pinned to the bottom edge. Scroll positions from the view model move
 * the web view only once its page has loaded. The view model also gets a page-down hook, and
 * reader settings and the scroll callback run alongside on the same scope.
 */
package ru.melvono.kiozk.reader.articlereader

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView

internal class ArticleContentLayoutFactory(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ArticlesReaderViewModel,
    private val content: String,
    private val partial: Boolean,
    private val onSubscribeClick: () -> Unit,
    private val onRefreshClick: () -> Unit,
    private val onLoginClick: () -> Unit,
    private val onClick: (Int, Int?, String) -> Unit
) : (Context) -> FrameLayout {

    override fun invoke(context: Context): FrameLayout {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = ViewGroup.LayoutParams(
            MATCH_PARENT, MATCH_PARENT
        )

        val webView = PagerArticleWebView(context)
        val composeView = ComposeView(context)

        // Shared between the scroll observer below and the page-finished callback
        var lastScrollY = 0
        // Stays true until pageFinished runs; until then the collector ignores positions and
        // leaves lastScrollY unchanged.
        var pageLoading = true
        coroutineScope.launch {
            viewModel.scrollPosition.collect { position ->
                val scrollY = (position * context.resources.displayMetrics.density).toInt()
                // Equal values are skipped, so repeated emissions cause no redundant scroll.
                if (!pageLoading && scrollY != lastScrollY) {
                    lastScrollY = scrollY
                    webView.scrollTo(0, scrollY)
                }
            }
        }
        webView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        // Lets the view model page the web view down; pageDown(false) runs inside a coroutine
        // launched on this scope.
        viewModel.scrollWebView = {
            coroutineScope.launch {
                webView.pageDown(false)
            }
        }

        webView.onSingleTap = ArticleContentToolbarToggle(viewModel)

        // Moves the toolbar with the scroll, allows the recommendations from half the article on,
        // and slides the bottom panel in as the article nears its end
        webView.scrollChangeCallback = ArticleContentScrollCallback(viewModel, webView, composeView)
        // Day mode and font size follow the reader's settings; a loaded page gets the text colour
        // of the mode applied last.
        val lastDayMode = Ref.BooleanRef().apply { element = true }
        coroutineScope.launch {
            ArticleContentSettingsCollection(viewModel, lastDayMode, webView, context, Ref.IntRef())()
        }
        // After loading, this enables scroll syncing, jumps to the last applied offset and applies
        // the day-mode text colour.
        webView.pageFinished = {
            pageLoading = false
            webView.scrollTo(0, lastScrollY)
            ArticleContentDayModeLoader(webView, lastDayMode)(it)
        }

        webView.loadData(content)

        composeView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, viewModel.pxLimit).apply {
            gravity = Gravity.BOTTOM
        }
        // Starts shifted down by its full height, so the panel stays hidden until the scroll
        // callback moves it up.
        composeView.translationY = viewModel.pxLimit.toFloat()
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            ArticleContentTheme(
                partial = partial,
                viewModel = viewModel,
                onClick = onClick,
                onSubscribeClick = onSubscribeClick,
                onRefreshClick = onRefreshClick,
                onLoginClick = onLoginClick,
            )()
        }

        frameLayout.addView(webView)
        // Added second, so the Compose panel draws above the web view.
        frameLayout.addView(composeView)
        return frameLayout
    }
}
