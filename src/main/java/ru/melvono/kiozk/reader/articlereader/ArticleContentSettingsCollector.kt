/*
 * Applies reader settings to the article web view, changing only what differs from the last
 * applied values in the shared refs. If a ref already matches the first emission, nothing is
 * applied for that setting.
 */
package ru.melvono.kiozk.reader.articlereader

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import ru.melvono.kiozk.reader.issuereader.main.ArticleReaderSettings
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView
import ru.melvono.kiozk.reader.utils.WebViewUtils

internal class ArticleContentSettingsCollector (
    private val lastDayMode: Ref.BooleanRef,
    private val webView: PagerArticleWebView,
    private val context: Context,
    private val lastSize: Ref.IntRef,
) : FlowCollector<ArticleReaderSettings> {
    override suspend fun emit(value: ArticleReaderSettings) {
        // Comparing first means emissions that change only the font size don't reload the page.
        if (lastDayMode.element != value.dayMode) {
            lastDayMode.element = value.dayMode
            webView.loadUrl(
                if (lastDayMode.element) {
                    WebViewUtils.DAY
                } else {
                    WebViewUtils.NIGHT
                }
            )
            // The background is switched too, so it matches the loaded day or night page.
            webView.setBackgroundColor(context.getColor(if (lastDayMode.element) android.R.color.white else android.R.color.black))
        }
        if (lastSize.element != value.fontSize) {
            lastSize.element = value.fontSize
            // Each font-size step adds 2 to the base size: a fontSize of 3 gives
            // WebViewUtils.defaultFontSize + 6.
            webView.settings.defaultFontSize = lastSize.element * 2 + WebViewUtils.defaultFontSize
        }
    }
}
