/*
 * Click handler that launches a coroutine in the given scope to move the pager. It returns before
 * the scroll animation finishes.
 */
package ru.melvono.kiozk.screens.player

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PagerNextClick(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // With two pages this goes from page 0 to 1, or from 1 back to 0.
            scrollToNextPage(pagerState)
        }
    }
}
