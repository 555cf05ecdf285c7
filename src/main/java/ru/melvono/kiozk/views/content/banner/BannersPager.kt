/*
 * Shows a row of banners in a horizontally scrolling pager whose neighbouring cards peek in at the
 * sides and shrink as they move away from the centre. It draws only when the view model is a
 * BannerListViewModel. It reads that model's state flow: once content is loaded it shows the real
 * items, or nothing if the list is empty, and before then it shows 100 placeholder cells. Two
 * coroutines tied to the pager state keep a PagerStateOffsetFix holder updated with the current
 * page and the absolute scroll offset. A lifecycle-keyed effect asks for the first load when there
 * is no data, and destroys the model on disposal.
 */
package ru.melvono.kiozk.views.content.banner

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import kotlin.math.absoluteValue
import ru.melvono.kiozk.views.common.InfiniteHorizontalPager
import ru.melvono.kiozk.views.common.PagerStateOffsetFix
import ru.melvono.kiozk.views.common.negativePadding
import ru.melvono.kiozk.views.content.ListViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
fun BannersPager(
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    cellClick: (id: Int) -> Unit = {},
    pagerState: PagerState = rememberPagerState()
) {

    val bannerHeight = 200F
    val configuration = LocalConfiguration.current
    val fix = remember { PagerStateOffsetFix() }
    // Sets both the peek geometry and the spacing. For a 400 dp wide screen this is -24 - 84.8 =
    // -108.8, which gives 108.8 dp of horizontal content padding and 84.8 dp of item spacing.
    val negativeMargin = -24 - (configuration.screenWidthDp * 0.212F)

    // Scales the vertical padding to the banner's aspect. At 400 dp this is 200 / 400 = 0.5, so
    // the vertical padding becomes 54.4 dp.
    val negativeScale = bannerHeight / configuration.screenWidthDp

    // Both lengths go through the same density, so the ratio depends only on dp. At 400 dp this is
    // 1 - 64/400 = 0.84.
    val scaleCoefficient = 1F - with(LocalDensity.current) { 64.dp.toPx() / configuration.screenWidthDp.dp.toPx() }

    // Any other ListViewModel renders nothing, and no effects start.
    if (viewModel is BannerListViewModel) {
        val viewState = viewModel.state.collectAsState()
        val isLoaded = viewModel.contentIsLoaded()

        val items = viewState.value.data

        // If content is loaded but the list is empty, nothing is drawn.
        if (isLoaded) {
            if (items.isNotEmpty()) {

                // The cell at the given position shows item position % size. With 3 items,
                // position 7 shows item 1.
                InfiniteHorizontalPager(count = items.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(bannerHeight.dp),
                    state = pagerState,
                    itemSpacing = (-negativeMargin - 24).dp,
                    contentPadding = PaddingValues((-negativeMargin).dp, ((-negativeMargin) * negativeScale).dp),
                    itemContent = { page, position ->
                        val list = items
                        val index = position % list.size

                        BannerCell(
                            Modifier
                                .width(configuration.screenWidthDp.dp)
                                .height(bannerHeight.dp)
                                .negativePadding(negativeMargin.dp, (negativeMargin * negativeScale).dp, negativeMargin.dp, (negativeMargin * negativeScale).dp)
                                .graphicsLayer {
                                    // Scale falls off linearly with distance from the centred
                                    // page. At offset 0 the scale is 0.84; at offset 1 it is 0.84
                                    // - 0.423 = 0.417.
                                    calculateCurrentOffsetForPage(page).absoluteValue.let {
                                        scaleX = scaleCoefficient - (it * 0.423F)
                                        scaleY = scaleCoefficient - (it * 0.423F)
                                    }
                                },
                            list[index].id, cellClick = cellClick
                        )
                    }
                )
            }
        } else {
            // Until loading finishes, this shows 100 placeholder cells. Each gets a non-positive
            // id, -index, and ignores clicks.
            InfiniteHorizontalPager(count = 100,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight.dp),
                state = pagerState,
                itemSpacing = (-negativeMargin - 24).dp,
                contentPadding = PaddingValues((-negativeMargin).dp, ((-negativeMargin) * negativeScale).dp),
                itemContent = { page, index ->
                    BannerCell(
                        Modifier
                            .width(configuration.screenWidthDp.dp)
                            .height(bannerHeight.dp)
                            .negativePadding(negativeMargin.dp, (negativeMargin * negativeScale).dp, negativeMargin.dp, (negativeMargin * negativeScale).dp)
                            .graphicsLayer {
                                calculateCurrentOffsetForPage(page).absoluteValue.let {
                                    scaleX = scaleCoefficient - (it * 0.423F)
                                    scaleY = scaleCoefficient - (it * 0.423F)
                                }
                            },
                        bannerId = -index,
                        isPlaceholder = !isLoaded,
                        cellClick = {}
                    )
                }
            )
        }

        // Runs again whenever pagerState changes. prevOffset starts at 0, so the first emission
        // never shifts the page.
        LaunchedEffect(pagerState) {
            var prevOffset = 0F
            snapshotFlow { pagerState.currentPageOffset }.collect {
                val currentPage = fix.currentPage

                // Adjust the tracked page when the offset sign flips
                if (prevOffset > 0 && it < 0) {
                    fix.currentPage = currentPage + 1
                } else if (prevOffset < 0 && it > 0) {
                    fix.currentPage = currentPage - 1
                }

                fix.currentOffset = pagerState.currentPageOffset.absoluteValue
                prevOffset = it
            }
        }

        // Runs alongside the offset collector above. It overwrites fix.currentPage with the
        // pager's own page whenever that page changes.
        LaunchedEffect(pagerState) { snapshotFlow { pagerState.currentPage }.collect { fix.currentPage = it } }

        // If lifecycleOwner changes, onDispose runs first, destroying the model, and then this
        // block runs again.
        DisposableEffect(lifecycleOwner) {
            // Only asks for a load when there is no data yet, so returning to a filled list does
            // not fetch again.
            if (viewState.value.data.isEmpty()) {
                viewModel.loadNext()
            }
            onDispose { viewModel.destroy() }
        }
    }
}
