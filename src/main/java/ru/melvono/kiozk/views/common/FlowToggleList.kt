/*
 * Renders a scrollable, wrapping group of pill-shaped chips built from a list of
 * FlowToggleItemData, and passes a chip's id to itemClick when it is tapped. The list keeps no
 * selection state of its own. The caller must change toggle in the data and recompose, and each
 * chip's look follows that flag: filled when toggled, outlined when not.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowRow
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

@Composable
fun FlowToggleList(
    data: List<FlowToggleItemData>,
    itemClick: ((Int) -> Unit)
) {
    // The scroll offset is remembered so it survives the recompositions that toggling causes.
    val scroll = rememberScrollState()
    // FlowRow wraps chips onto new lines, with 16dp between chips on a line and 8dp between lines.
    // Each full-width Spacer fills a line of its own, which adds 8dp of space above the first chip
    // row and below the last.
    FlowRow(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll),
        mainAxisSpacing = 16.dp,
        crossAxisSpacing = 8.dp,
        content = {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
            )
            data.forEach { item ->
                FlowToggleItem(
                    data = item,
                    itemClick = itemClick
                )
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
            )
        }
    )

}

@Composable
fun FlowToggleItem(
    data: FlowToggleItemData,
    itemClick: ((Int) -> Unit)
) {
    // The border and the background use the same 32dp radius, so the fill stays inside the
    // outline.
    val borderWidth = 1.dp
    val shape = RoundedCornerShape(32.dp)
    // Long labels are limited to one line, within a width of at most 300dp.
    EllipsisText(
        text = data.text.uppercase(),
        modifier = Modifier
            .widthIn(min = 0.dp, max = 300.dp)
            .wrapContentHeight()
            .composed {
                // With indication set to null, a tap shows no ripple. The remember call runs
                // inside composed, so each chip keeps its own interaction source.
                this.clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    }
                ) { itemClick(data.id) }
            }
            .border(
                width = borderWidth,
                color = ViewsModule.colors.mainThemeColor,
                shape = shape
            )
            .background(
                color = if (data.toggle) ViewsModule.colors.mainThemeColor else Color.Transparent,
                shape = RoundedCornerShape(32.dp)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (data.toggle) Color.White else ViewsModule.colors.mainThemeColor,
        fontSize = 18.sp,
        maxLines = 1
    )
}

@Composable
@Preview
fun FlowListPreview() {
    KiozkVMTheme {

    }
}
