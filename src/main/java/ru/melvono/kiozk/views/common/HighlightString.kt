package ru.melvono.kiozk.views.common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import ru.melvono.kiozk.views.ViewsModule

/** Marks that open and close a found fragment in search results (the search's pre_tag/post_tag) */
const val HIGHLIGHT_START = '\u0488'
const val HIGHLIGHT_END = '\u0489'

/**
 * The text without the highlight marks, each fragment between them drawn on the theme colour. A
 * fragment left open runs to the end of the text.
 */
fun String.highlightString(
    highlightStyle: SpanStyle = SpanStyle(background = ViewsModule.colors.mainTheme25Color)
): AnnotatedString = buildAnnotatedString {
    var rest = this@highlightString
    while (rest.isNotEmpty()) {
        val start = rest.indexOf(HIGHLIGHT_START)
        if (start < 0) {
            append(rest.replace(HIGHLIGHT_END.toString(), ""))
            break
        }
        append(rest.substring(0, start).replace(HIGHLIGHT_END.toString(), ""))
        val end = rest.indexOf(HIGHLIGHT_END, start + 1).let { if (it < 0) rest.length else it }
        withStyle(highlightStyle) { append(rest.substring(start + 1, end)) }
        rest = if (end < rest.length) rest.substring(end + 1) else ""
    }
}
