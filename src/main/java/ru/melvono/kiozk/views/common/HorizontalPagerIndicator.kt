/*
 * Draws one dot per page in a Row and picks the filled dot by comparing each index with
 * pagerState.currentPage during composition; when clickable, a tap on a dot launches an animated
 * scroll in a scope this composable holds.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch
import ru.melvono.kiozk.views.ViewsModule

/**
 * A dot for each page: the current page's dot filled with selectedColor, the others drawn as rings
 * of unselectedColor. When clickable, a tap on a dot scrolls the pager to its page.
 */
@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    pageCount: Int = pagerState.pageCount,
    selectedColor: Color = ViewsModule.colors.mainDarkColor,
    unselectedColor: Color = ViewsModule.colors.halfGrayColor,
    clickable: Boolean = false,
    indicatorSize: Dp = 8.dp,
    spacing: Dp = indicatorSize
) {
    // Taps run outside composition, so the suspending animateScrollToPage needs a scope, and this
    // one is cancelled when the indicator leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // pageCount may differ from the pager's own count; if currentPage is not in 0 until
        // pageCount, no dot is filled.
        repeat(pageCount) { page ->
            val dotModifier = Modifier
                .size(indicatorSize)
                .let {
                    if (page == pagerState.currentPage) it.background(selectedColor, CircleShape)
                    else it.border(1.dp, unselectedColor, CircleShape)
                }
            Box(
                if (clickable) dotModifier.noRippleClickable {
                    // Each lambda captures its own page, so a tap on the third dot scrolls to page
                    // 2.
                    coroutineScope.launch { pagerState.animateScrollToPage(page) }
                } else dotModifier
            )
        }
    }
}
