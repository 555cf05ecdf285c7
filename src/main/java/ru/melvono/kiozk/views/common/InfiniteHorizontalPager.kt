package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState

/**
 * A pager of count items that never ends on either side: after the last item comes the first
 * again. itemContent gets the pager's page and the item's index (the page modulo count).
 */
@Composable
fun InfiniteHorizontalPager(
    count: Int,
    modifier: Modifier = Modifier,
    state: PagerState = rememberPagerState(),
    itemSpacing: Dp = 0.dp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    itemContent: @Composable PagerScope.(page: Int, index: Int) -> Unit
) {
    if (count <= 0) return
    // The pages start in the middle of the range, on a page whose index is 0, so the user can
    // swipe either way
    val startPage = Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % count
    LaunchedEffect(state, count) {
        if (state.currentPage < count) state.scrollToPage(startPage + state.currentPage)
    }
    HorizontalPager(
        count = Int.MAX_VALUE,
        modifier = modifier,
        state = state,
        itemSpacing = itemSpacing,
        contentPadding = contentPadding
    ) { page ->
        itemContent(page, page.mod(count))
    }
}
