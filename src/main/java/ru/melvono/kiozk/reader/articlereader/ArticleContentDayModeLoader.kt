/*
 * Callback that loads the day or night page into the held pager web view. It reads the shared
 * day-mode ref on each call, so later updates to that ref decide which page loads.
 */
package ru.melvono.kiozk.reader.articlereader

import android.webkit.WebView
import kotlin.jvm.internal.Ref
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView
import ru.melvono.kiozk.reader.utils.WebViewUtils

internal class ArticleContentDayModeLoader (
    private val pagerWebView: PagerArticleWebView,
    private val lastDayMode: Ref.BooleanRef
) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        pagerWebView.loadUrl(
            if (lastDayMode.element) {
                WebViewUtils.DAY
            } else {
                WebViewUtils.NIGHT
            }
        )
    }
}
