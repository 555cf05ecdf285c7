/*
 * Suspends for good while collecting the view model's reader settings. Each value goes to a
 * collector that applies day mode and font size to the web view. The two refs hold the last
 * applied values between emissions.
 */
package ru.melvono.kiozk.reader.articlereader

import android.content.Context
import kotlin.jvm.internal.Ref
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView

internal class ArticleContentSettingsCollection(
    private val viewModel: ArticlesReaderViewModel,
    private val lastDayMode: Ref.BooleanRef,
    private val webView: PagerArticleWebView,
    private val context: Context,
    private val lastSize: Ref.IntRef,
) {
    // Collecting a StateFlow never completes
    suspend operator fun invoke(): Nothing = viewModel.articleReaderSettings.collect(
        ArticleContentSettingsCollector(
            lastDayMode, webView, context, lastSize
        )
    )
}
