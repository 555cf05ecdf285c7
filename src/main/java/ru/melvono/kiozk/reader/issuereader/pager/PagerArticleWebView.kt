/*
 * A WebView for pager articles that rewrites article HTML before display and reports single taps.
 * All four constructors lead into the last one, which installs a TapTouchListener that calls
 * onSingleTap. injectStyle adds body margins and a click alert, then injectUnselectableStyle adds
 * a CSS rule that turns off text selection for every element.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import android.content.Context
import android.util.AttributeSet
import ru.melvono.kiozk.reader.commonui.ArticleWebView
import ru.melvono.kiozk.reader.commonui.TapTouchListener
import ru.melvono.kiozk.reader.utils.ReaderModule

class PagerArticleWebView : ArticleWebView {

    /**
     * The listener reads this on each tap, so assigning it after construction still takes effect.
     * By default it does nothing.
     */
    var onSingleTap = { }

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setOnTouchListener(TapTouchListener(this.context, listener = {
            onSingleTap()
        }))
    }

    override fun injectStyle(content: String): String {
        // replace changes every occurrence of "<body". The bottom margin is 180 px while the
        // network is connected and 50 px otherwise.
        return injectUnselectableStyle(content
            .replace(
                "<body",
                "<body style=\"margin-top:50px; margin-bottom:${if (ReaderModule.networkStatusListener.isConnected()) 180 else 50}px\" onClick=\"alert('click')\""
            )
        )
    }

    private fun injectUnselectableStyle(content: String): String {
        // Only a literal "<head>" tag matches, so a head tag with attributes, or HTML with no
        // head, gets no style.
        return content
            .replace(
                "<head>", "<head>" +
                        "<style>" +
                        "*{" +
                        "-webkit-touch-callout: none;" + /* iOS Safari */
                        "-webkit-user-select: none;" + /* Safari */
                        "-khtml-user-select: none;" + /* Konqueror HTML */
                        "-moz-user-select: none;" + /* Old versions of Firefox */
                        "-ms-user-select: none;" + /* Internet Explorer/Edge */
                        "user-select: none;" + /* Non-prefixed version */
                        "} " +
                        "</style>"
            )
    }

    /**
     * The full scrollable content height in pixels, taken from the protected scroll-range method.
     */
    val realContentHeight: Int
        get() = computeVerticalScrollRange()

}
