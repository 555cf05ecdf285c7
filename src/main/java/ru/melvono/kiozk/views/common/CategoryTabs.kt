/*
 * Draws a scrollable row of category tabs linked to a pager, in two forms: one follows an
 * Accompanist PagerState and the other follows a Material SwipeableState<Int>. Both read the
 * selected page from the state on each recomposition, color the selected title with the theme
 * color and the rest white, and on a click start a coroutine that moves the state to the tapped
 * index. The swipeable form works out its selected page and indicator from the state's progress,
 * and its indicator modifier reads that progress again during layout to slide between neighbouring
 * tabs.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.width
import androidx.compose.material.SwipeableState
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.launch
import ru.melvono.kiozk.views.ViewsModule
import kotlin.math.roundToInt

@Composable
fun CategoryTabs(categories: List<String>, pagerState: PagerState, modifier: Modifier, tabWidth: Dp? = null) {
    // A scope is needed because scrollToPage and snapTo are suspend functions, and onClick cannot
    // suspend.
    val coroutineScope = rememberCoroutineScope()
    val textStyleProvider = ViewsModule.textStyleProvider
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = modifier,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
                color = ViewsModule.colors.mainThemeColor,
            )
        },
        tabs = {
            categories.forEachIndexed { index, title ->
                var tabModifier: Modifier = Modifier

                // With a null tabWidth each tab keeps the width the row measures for it.
                if (tabWidth != null) {
                    tabModifier = tabModifier.width(tabWidth)
                }

                Tab(
                    selected = pagerState.currentPage == index,
                    modifier = tabModifier,
                    onClick = {
                        coroutineScope.launch {
                            // The pager jumps straight to the page with no animation.
                            pagerState.scrollToPage(index)
                        }
                    },
                    text = {
                        Text(
                            text = title,
                            style = textStyleProvider.bold,
                            color = if (pagerState.currentPage == index) ViewsModule.colors.mainThemeColor else Color.White,
                        )
                    }
                )
            }
        })
}

@Composable
fun CategoryTabsSwipeable(
    categoryTabs: List<String>,
    pagerState: SwipeableState<Int>,
    modifier: Modifier,
    tabWidth: Dp? = null
) {
    val coroutineScope = rememberCoroutineScope()
    val textStyleProvider = ViewsModule.textStyleProvider
    val progress = pagerState.progress
    // The fraction gets the sign of the swipe direction. From 2 to 3 at 0.6 gives 0.6. From 2 to 1
    // at 0.4 gives -0.4.
    val fraction = progress.fraction * (progress.to - progress.from)
    // Rounding moves the selection once a swipe passes halfway. 2 plus round(0.6) gives page 3. 2
    // plus round(-0.4) stays on page 2.
    val currentPage = pagerState.progress.from + fraction.roundToInt()
    ScrollableTabRow(
        selectedTabIndex = currentPage,
        modifier = modifier,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.swipeableTabIndicatorOffset(pagerState, tabPositions, fraction),
                color = ViewsModule.colors.mainThemeColor,
            )
        },
        tabs = {
            categoryTabs.forEachIndexed { index, title ->
                var tabModifier: Modifier = Modifier

                if (tabWidth != null) {
                    tabModifier = tabModifier.width(tabWidth)
                }

                Tab(
                    selected = currentPage == index,
                    modifier = tabModifier,
                    onClick = {
                        coroutineScope.launch {
                            // snapTo sets the state to the index at once, with no animation.
                            pagerState.snapTo(index)
                        }
                    },
                    text = {
                        Text(
                            text = title,
                            style = textStyleProvider.bold,
                            color = if (currentPage == index) ViewsModule.colors.mainThemeColor else Color.White,
                        )
                    }
                )
            }
        })
}

/**
 * Sizes and places the indicator from the swipe progress of the state. pageIndexMapping turns a
 * state value into a tab index, and by default it is the identity.
 */
fun Modifier.swipeableTabIndicatorOffset(
    pagerState: SwipeableState<Int>,
    tabPositions: List<TabPosition>,
    fraction: Float,
    pageIndexMapping: (Int) -> Int = { it },
): Modifier =
    layout { measurable, constraints ->
        if (tabPositions.isEmpty()) {
            // With no tabs, the modifier takes the full width and zero height and places nothing.
            layout(constraints.maxWidth, 0) {}
        } else {
            // The swipe offset is taken from the current progress of the state
            val progress = pagerState.progress
            val swipeFraction = progress.fraction * (progress.to - progress.from)
            // The index is capped at the last tab, so a state value past the tab count still picks
            // a valid position.
            val currentIndex = minOf(tabPositions.lastIndex, pageIndexMapping(pagerState.progress.from))

            val currentTabPosition: TabPosition = tabPositions[currentIndex]
            val previousTabPosition = tabPositions.getOrNull(currentIndex - 1)
            val nextTabPosition = tabPositions.getOrNull(currentIndex + 1)

            // The width moves toward the neighbour in the swipe's direction. At either end of the
            // row it falls back to the current tab's width. For example, 80dp toward 120dp at 0.25
            // gives 90dp, which is then turned into pixels.
            val indicatorWidth =
                if (swipeFraction > 0 && nextTabPosition != null) {
                    lerp(currentTabPosition.width, nextTabPosition.width, swipeFraction).roundToPx()
                } else if (swipeFraction < 0 && previousTabPosition != null) {
                    lerp(currentTabPosition.width, previousTabPosition.width, -swipeFraction).roundToPx()
                } else {
                    currentTabPosition.width.roundToPx()
                }

            // The left edge is blended the same way as the width, so the indicator slides and
            // resizes together.
            val indicatorOffset =
                if (swipeFraction > 0 && nextTabPosition != null) {
                    lerp(currentTabPosition.left, nextTabPosition.left, swipeFraction).roundToPx()
                } else if (swipeFraction < 0 && previousTabPosition != null) {
                    lerp(currentTabPosition.left, previousTabPosition.left, -swipeFraction).roundToPx()
                } else {
                    currentTabPosition.left.roundToPx()
                }

            // Fixing the min and max width makes the indicator exactly the blended width. Its
            // height may grow up to the incoming maximum.
            val placeable =
                measurable.measure(
                    Constraints(
                        minWidth = indicatorWidth,
                        maxWidth = indicatorWidth,
                        minHeight = 0,
                        maxHeight = constraints.maxHeight,
                    ),
                )

            // The layout fills the row width, so the offset counts from the row's start. Its
            // height is at least minHeight, and a shorter indicator sits at the bottom.
            // placeRelative mirrors the offset in right-to-left layouts.
            layout(constraints.maxWidth, maxOf(placeable.height, constraints.minHeight)) {
                placeable.placeRelative(
                    indicatorOffset,
                    maxOf(constraints.minHeight - placeable.height, 0),
                )
            }
        }
    }
