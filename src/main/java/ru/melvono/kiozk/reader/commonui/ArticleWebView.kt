package ru.melvono.kiozk.reader.commonui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import ru.melvono.kiozk.modulesconnector.utils.SizeUtils
import ru.melvono.kiozk.reader.utils.ReaderModule

abstract class ArticleWebView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : WebView(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0, 0)

    constructor(context: Context) : this(context, null, 0, 0)

    /**
     * Starts as a no-op object so the scroll overrides can call it without a null check; assign a
     * real callback to observe scrolling.
     */
    var scrollChangeCallback: OnScrollChangedCallback = object : OnScrollChangedCallback {
        override fun onAnimatedScroll() {}
        override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {}
    }
    /**
     * While set, every navigation the client is asked about is cancelled and this is called
     * instead, without the URL; while null, the WebView loads the URL itself.
     */
    var overrideUrlLoading: (() -> Unit)? = null
    var pageFinished: ((WebView) -> Unit)? = null

    init {
        isScrollbarFadingEnabled = true

        // Cache mode is chosen once, at construction, and is not updated if connectivity changes
        // later; offline, cached resources are used even when stale.
        if (ReaderModule.networkStatusListener.isConnected()) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptEnabled = true
        overScrollMode = View.OVER_SCROLL_NEVER
        webViewClient = object : WebViewClient() {
            // Serves locally stored images instead of loading them from the network
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return try {
                    // A null result from webViewCheckFile gives a null response, so the WebView
                    // loads that request normally; a file result is opened as the response body.
                    ReaderModule.webViewCheckFile(
                        request?.url.toString(),
                        SizeUtils.getScreenSize(view?.context ?: context)
                    )?.let {
                        val responseData = WeakReference(FileInputStream(it))
                        WeakReference(WebResourceResponse("image/*", "BINARY", responseData.get())).get()
                    }
                } catch (_: FileNotFoundException) {
                    null
                }
            }

            override fun onPageFinished(view: WebView, url: String?) {
                pageFinished?.invoke(view)
            }


            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Reports the navigation as handled only when a callback is set; otherwise false
                // lets the WebView navigate.
                return overrideUrlLoading?.let {
                    it()
                    true
                } ?: false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun releaseWebView() {
        this.loadUrl("about:blank")
    }

    abstract fun injectStyle(content: String): String

    /**
     * The encoding is declared both in the MIME type and in the encoding argument, and no history
     * URL is given.
     */
    fun loadData(content: String) {
        loadDataWithBaseURL(
            "",
            injectStyle(content),
            "text/html; charset=utf-8",
            "UTF-8",
            null
        )
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Fires only when over-scroll is clamped vertically at the origin, that is when the user
        // pulls past the top; for example scrollX=0, scrollY=0, clampedY=true calls
        // onAnimatedScroll, while clampedY=false does not.
        if (scrollX == 0 && scrollY == 0 && clampedY) {
            this.scrollChangeCallback.onAnimatedScroll()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Every offset change is passed on with the new and old positions.
        this.scrollChangeCallback.onScroll(l, t, oldl, oldt)
    }
}
