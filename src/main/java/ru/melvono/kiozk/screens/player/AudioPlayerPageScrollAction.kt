/*
 * Animates the pager to page index 1 in a coroutine launched on the supplied scope, so invoke
 * returns while the scroll runs.
 */
package ru.melvono.kiozk.screens.player

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AudioPlayerPageScrollAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { pagerState.animateScrollToPage(1) }
    }
}
