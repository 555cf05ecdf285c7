/*
 * Click handler that maps the tap position to a character offset through the last stored text
 * layout. If a string annotation tagged URL sits at that offset, it sets expanded to true.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

// onClick = { position ->
internal class ExpandableTextClick(
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val annotatedString: AnnotatedString,
    private val expanded: MutableState<Boolean>
) : Function1<Offset, Unit> {
    override operator fun invoke(position: Offset) {
        // While layoutResult still holds null, taps are ignored.
        layoutResult.value?.let { layout ->
            val startOffset = layout.getOffsetForPosition(position)
            val annotation = annotatedString.getStringAnnotations(
                start = startOffset,
                end = startOffset
            ).firstOrNull()
            // Annotations with any other tag, or no annotation at the offset, leave expanded
            // untouched.
            if (annotation != null && annotation.tag == "URL") {
                expanded.value = true
            }
        }
    }
}
