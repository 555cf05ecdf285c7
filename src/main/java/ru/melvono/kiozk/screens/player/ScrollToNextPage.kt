package ru.melvono.kiozk.screens.player

import com.google.accompanist.pager.PagerState

// switches between the two pages of the pager
suspend fun scrollToNextPage(pagerState: PagerState) {
    // Modulo 2 wraps around: page 0 goes to 1, page 1 back to 0.
    pagerState.animateScrollToPage((pagerState.currentPage + 1) % 2)
}
