/*
 * Wraps LazyColumn and LazyVerticalGrid so that both route their content padding through
 * withBottomPadding. That function reads ViewsModule.getBottomPaddingFlow during composition, so
 * the list recomposes with the new padding whenever the flow's value changes.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.views.ViewsModule

/**
 * contentPadding with the height of what covers the screen's bottom (the player bar, from
 * ViewsModule.getBottomPaddingFlow) added to its bottom, so the last items can scroll into view.
 */
@Composable
fun withBottomPadding(contentPadding: PaddingValues): PaddingValues {
    // collectAsState without an initial value is the StateFlow overload, so this is the flow's
    // current value. It is a plain number, turned into dp below.
    val bottomPadding = ViewsModule.getBottomPaddingFlow.collectAsState().value
    // PaddingValues gives start and end only for a layout direction, so they are resolved here and
    // rebuilt as start and end; in right-to-left layouts they keep their sides.
    val layoutDirection = LocalLayoutDirection.current
    // Only the bottom grows. A contentPadding of 16.dp on every side with a flow value of 64 gives
    // 16.dp start, top and end, and 80.dp at the bottom.
    return PaddingValues(
        start = contentPadding.calculateStartPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateEndPadding(layoutDirection),
        bottom = contentPadding.calculateBottomPadding() + bottomPadding.dp
    )
}

/**
 * Passes every argument to LazyColumn unchanged except contentPadding, which gains the bottom
 * padding.
 */
@Composable
fun LazyColumnWithPadding(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    userScrollEnabled: Boolean = true,
    content: LazyListScope.() -> Unit
) {
    LazyColumn(
        modifier = modifier,
        state = state,
        contentPadding = withBottomPadding(contentPadding),
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
        userScrollEnabled = userScrollEnabled,
        content = content
    )
}

/**
 * Works like LazyColumnWithPadding, but for a grid; cells becomes LazyVerticalGrid's columns.
 */
@Composable
fun LazyVerticalGridWithPadding(
    cells: GridCells,
    modifier: Modifier = Modifier,
    state: LazyGridState = rememberLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    content: LazyGridScope.() -> Unit
) {
    LazyVerticalGrid(
        columns = cells,
        modifier = modifier,
        state = state,
        contentPadding = withBottomPadding(contentPadding),
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        userScrollEnabled = userScrollEnabled,
        content = content
    )
}
