package ru.melvono.kiozk.modulesconnector.utils

import android.os.Build
import android.text.Html
import java.util.regex.Pattern

object HtmlUtils {
    const val SubCssStyle =
        "<style>" +
                "  @font-face { font-family: OperatorFont; src: url('file:///android_asset/RegularFont.ttf'); } " +
                "p{ font-family: OperatorFont; text-align: left; font-size: 80%; color: #888888; }" +
                "         a { color: #888888; text-decoration: none; border-bottom: solid 1px;display: inline-block;" +
                "         }" +
                " </style> "

    /**
     * Drops the query string: "a/b.jpg?x=1" gives "a/b.jpg". A URL with no '?' is returned whole.
     * A limit of 0 means no limit on splits.
     */
    fun cropUrl(url: String) = url.split(regex = Regex("""\?"""), limit = 0).get(0)

    /**
     * Collects only double-quoted src URLs that start with "http" and contain "temp_url_sig". Each
     * is returned with its HTML entities decoded, so "&amp;" becomes "&".
     */
    fun getHtmlSrcUrls(html: String): List<String> {
        val output = mutableListOf<String>()
        val matcher = SRC.matcher(html)
        while (matcher.find()) {
            if (matcher.groupCount() == 1) {
                // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the
                // single-argument overload.
                if (Build.VERSION.SDK_INT >= 24) {
                    output.add(Html.fromHtml(matcher.group(1), Html.FROM_HTML_MODE_LEGACY).toString())
                } else {
                    output.add(Html.fromHtml(matcher.group(1)).toString())
                }
            }
        }
        return output
    }

    // Matches src attributes that point to signed temporary URLs
    private val SRC = Pattern.compile("""src[\s]*=[\s]*"(http[^"]+temp_url_sig[^"]+)"""")
}
