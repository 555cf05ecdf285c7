/*
 * Checks how PagerArticleWebView rewrites article HTML before loading it and which cache mode it
 * chooses, depending on the connectivity reported by a fake NetworkStatusListener passed to
 * ReaderModule.init. Every check builds a fresh view from the application context after the fakes
 * are in place, and reads the result from the view's settings or from Robolectric's shadow of its
 * last loadDataWithBaseURL call.
 */
package ru.melvono.kiozk.reader.commonui

import android.app.Application
import android.webkit.WebSettings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView
import ru.melvono.kiozk.reader.utils.ReaderModule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleWebViewTest {

    /**
     * Installs a fake FilesRepository and a listener whose isConnected answers [online], with
     * every other call answering null. It then builds a new view and returns the data of its last
     * loadDataWithBaseURL.
     */
    private fun shown(html: String, online: Boolean): String {
        ConnectorModule.filesRepository = fake<FilesRepository>().instance
        ReaderModule.init(fake<NetworkStatusListener> { name, _ -> if (name == "isConnected") online else null }.instance)
        val view = PagerArticleWebView(ApplicationProvider.getApplicationContext())
        view.loadData(html)
        return shadowOf(view).lastLoadDataWithBaseURL.data
    }

    @Test
    fun articlesGetTheReaderMarginsAndCannotBeSelected() {
        // CSS that turns off text selection and the touch callout. It is expected to be inserted
        // into an empty head.
        val unselectable = "<style>*{-webkit-touch-callout: none;-webkit-user-select: none;-khtml-user-select: none;" +
            "-moz-user-select: none;-ms-user-select: none;user-select: none;} </style>"
        assertEquals(
            "<html><head>$unselectable</head><body style=\"margin-top:50px; margin-bottom:180px\" onClick=\"alert('click')\">" +
                "<p>a</p></body></html>",
            shown("<html><head></head><body><p>a</p></body></html>", online = true)
        )
        // Offline there are no recommendations below the article, so its bottom margin is small;
        // a head with attributes gets no style.
        assertEquals(
            "<html><head lang=\"ru\"><body style=\"margin-top:50px; margin-bottom:50px\" onClick=\"alert('click')\">",
            shown("<html><head lang=\"ru\"><body>", online = false)
        )
    }

    /** Offline an article's pages come from the web view's cache, however old; online they are asked for as usual. */
    @Test
    fun offlineArticlesShowWhatIsCached() {
        // Each call re-initialises ReaderModule and builds a new view, so the cache mode read is
        // the one the view takes for that connectivity when constructed.
        fun cacheMode(online: Boolean): Int {
            ReaderModule.init(fake<NetworkStatusListener> { name, _ -> if (name == "isConnected") online else null }.instance)
            return PagerArticleWebView(ApplicationProvider.getApplicationContext()).settings.cacheMode
        }
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, cacheMode(online = false))
        assertEquals(WebSettings.LOAD_DEFAULT, cacheMode(online = true))
    }
}
