/*
 * Factory that builds a WebView showing a subscription's description as HTML. A style block goes
 * before the description: it loads a font from the app assets and sets grey, left-aligned styling
 * for paragraphs and underlined links.
 */
package ru.melvono.kiozk.screens.subscription

import android.content.Context
import android.webkit.WebView

import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.userservice.subscription.CmsSubscription

internal class OperatorSubItemWebView(private val item: CmsSubscription) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            // The description is inserted unescaped after the style element, so any p and a tags
            // it contains pick up these rules. The content is declared as UTF-8 HTML.
            loadDataWithBaseURL("",
                "<style>" +
                        "  @font-face {" +
                        " font-family: OperatorFont;" +
                        " src: url('file:///android_asset/RegularFont.ttf');" +
                        " } p{" +
                        " font-family: OperatorFont;" +
                        " text-align: left;" +
                        " font-size: 80%;" +
                        " color: #888888;" +
                        " }" +
                        "         a {" +
                        " color: #888888;" +
                        " text-decoration: none;" +
                        " border-bottom: solid 1px;" +
                        "display: inline-block;" +
                        "         } </style> ${item.description.nonNull()}",
                "text/html; charset=utf-8",
                "UTF-8",
                null)
        }
    }
}
