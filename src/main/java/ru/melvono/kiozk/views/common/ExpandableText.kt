package ru.melvono.kiozk.views.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule

/**
 * Text shown in collapsedMaxLines lines at first. When it is longer, the last shown line ends with
 * a "More" link (a "URL" annotation), and a tap on the link shows the whole text.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    collapsedMaxLines: Int = 4,
    color: Color = ViewsModule.colors.mainDarkColor,
    fontSize: TextUnit = 14.sp,
    style: TextStyle = ViewsModule.textStyleProvider.regular
) {
    val expanded = remember(text) { mutableStateOf(false) }
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Where the collapsed text is cut to leave room for the link; null while the text fits
    val cutIndex = remember(text) { mutableStateOf<Int?>(null) }
    val more = getStringResource(R.string.more)
    val annotatedString = buildAnnotatedString {
        val end = cutIndex.value
        if (expanded.value || end == null) {
            append(text)
        } else {
            append(text.substring(0, end).trimEnd())
            append("\u2026 ")
            pushStringAnnotation(tag = "URL", annotation = more)
            withStyle(SpanStyle(color = ViewsModule.colors.mainThemeColor)) { append(more) }
            pop()
        }
    }
    val onTap = ExpandableTextClick(layoutResult, annotatedString, expanded)
    Text(
        text = annotatedString,
        modifier = modifier.pointerInput(annotatedString) { detectTapGestures(onTap = onTap) },
        style = style.merge(TextStyle(color = color, fontSize = fontSize)),
        maxLines = if (expanded.value) Int.MAX_VALUE else collapsedMaxLines,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { result ->
            layoutResult.value = result
            if (!expanded.value && result.hasVisualOverflow) {
                val lastLine = minOf(collapsedMaxLines, result.lineCount) - 1
                val lineEnd = result.getLineEnd(lastLine, visibleEnd = true)
                // Cut before the end of the last shown line, and further while the link still
                // does not fit
                val cut = cutIndex.value?.let { minOf(it, lineEnd) - 1 } ?: (lineEnd - more.length - 2)
                cutIndex.value = cut.coerceIn(0, text.length)
            }
        }
    )
}
