package ru.melvono.kiozk.reader.articlereader

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.commonui.OnScrollChangedCallback
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView

/**
 * Builds the article view: a web view with a bottom panel overlaid, created per Context.
 */
internal class ArticleContentLayoutFactory(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ArticlesReaderViewModel,
    private val content: String,
    private val partial: Boolean,
    private val onSubscribeClick: () -> Unit,
    private val onRefreshClick: () -> Unit,
    private val onLoginClick: () -> Unit,
    private val onClick: (Int, Int, String) -> Unit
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
        // Positions emitted before the page finishes are dropped, not stored; setPageFinished then
        // restores lastScrollY, which is 0 on first load.
        var pageLoading = true
        coroutineScope.launch {
            viewModel.scrollPosition.collect { position ->
                val scrollY = (position * context.resources.displayMetrics.density).toInt()
                // Equal values are skipped so the view is not scrolled again to where it already
                // is.
                if (!pageLoading && scrollY != lastScrollY) {
                    lastScrollY = scrollY
                    webView.scrollTo(0, scrollY)
                }
            }
        }
        webView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        viewModel.scrollWebView = {
            coroutineScope.launch {
                webView.pageDown(false)
            }
        }

        webView.setOnSingleTap {
            viewModel.onSingleTap()
        }

        // Slides the bottom panel in as the article nears its end
        webView.setScrollChangeCallback(OnScrollChangedCallback { _, scrollY, _, _ ->
            val contentBottom = (webView.contentHeight * webView.resources.displayMetrics.density).toInt()
            // E.g. contentHeight 1000 at density 2.0 is 2000 px; with height 800 and scrollY 1000
            // this gives 200. The result is clamped to 0..pxLimit, so the panel is fully shown at
            // the end.
            val distanceToBottom = contentBottom - webView.height - scrollY
            composeView.translationY =
                distanceToBottom.coerceIn(0, viewModel.pxLimit).toFloat()
        })

        webView.setPageFinished {
            pageLoading = false
            webView.scrollTo(0, lastScrollY)
        }

        webView.loadData(content)

        // The panel is exactly pxLimit tall, so translationY of pxLimit hides it below the bottom
        // edge.
        composeView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, viewModel.pxLimit).apply {
            gravity = Gravity.BOTTOM
        }
        // The panel starts hidden until the scroll callback moves it.
        composeView.translationY = viewModel.pxLimit.toFloat()
        // The composition lives until the view tree's lifecycle is destroyed.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            PartialBottom(
                partial = partial,
                viewModel = viewModel,
                onClick = onClick,
                onSubscribeClick = onSubscribeClick,
                onRefreshClick = onRefreshClick,
                onLoginClick = onLoginClick,
            )
        }

        frameLayout.addView(webView)
        // Added after the web view so the panel draws on top of it.
        frameLayout.addView(composeView)
        return frameLayout
    }
}
