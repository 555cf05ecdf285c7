/*
 * Renders a scrollable audio content page from its view model's state: a LazyColumn holds a single
 * item with every section, or placeholders while loading, followed by a bottom spacer.
 * AudioContentPage owns allowIndex and hands it down with a setter. Each section's shown callback
 * raises it to that section's index plus one, which unlocks the next section. audioContentPageItem
 * only reads state and allowIndex and changes the index solely through onAllowIndexChange.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.content.podcast.AudioContentPageState
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel

/**
 * Hosts the page, with the scroll state and reveal progress living here rather than in the view
 * model.
 */
@Composable
fun AudioContentPage(
    contentPageViewModel: AudioContentPageViewModel,
    modifier: Modifier,
    topPadding: Dp,
    pageIndex: Int,
    allowScroll: Boolean,
    screenViewModel: NavigationViewModel,
) {
    // Recomposes whenever state emits, which is how the placeholder cards give way to
    // the loaded sections.
    val state by contentPageViewModel.state.collectAsState()
    // Remembered so the scroll position survives recomposition when state emits.
    val lazyListState: LazyListState = rememberLazyListState()


    // Tied to this composable's lifetime; the shown callbacks use it to apply the index change in
    // a launched coroutine instead of inside the callback.
    val scope = rememberCoroutineScope()
    // Starts at 0, so only section 0 may draw at first; when section 0 reports shown, the value
    // becomes 1 and section 1 is allowed.
    var allowIndex by remember {
        mutableStateOf(0)
    }


    // All sections sit inside one lazy item, so they are composed together rather than item by
    // item.
    LazyColumn(
        modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        state = lazyListState,
        content = {
            item {
                audioContentPageItem(
                    topPadding = topPadding,
                    state = state,
                    contentPageViewModel = contentPageViewModel,
                    screenViewModel = screenViewModel,
                    pageIndex = pageIndex,
                    allowScroll = allowScroll,
                    coroutineScope = scope,
                    allowIndex = allowIndex,
                    onAllowIndexChange = { allowIndex = it },
                )
            }
            item(
                key = "query_input"
            ) {
                // Adds 100dp of empty space after the content, so the last section can scroll up
                // past the bottom edge.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            100.dp
                        )
                )
            }
        }
    )


}

/**
 * The single item of an audio content page: the page's sections, or placeholder cards until the
 * content has loaded. Sections come in one after another: a section is drawn once every section
 * before it has been shown (its index is at most allowIndex).
 */
@Composable
fun audioContentPageItem(
    topPadding: Dp,
    state: AudioContentPageState,
    contentPageViewModel: AudioContentPageViewModel,
    screenViewModel: NavigationViewModel,
    pageIndex: Int,
    allowScroll: Boolean,
    coroutineScope: CoroutineScope,
    allowIndex: Int,
    onAllowIndexChange: (Int) -> Unit,
) {
    Column(
        Modifier
            .padding(horizontal = 8.dp)
            .wrapContentHeight(),
    ) {
        // Starts the content topPadding below the top, plus the same 8dp gap that separates
        // sections.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    topPadding + 8.dp
                )
        )

        // Until loaded, eleven placeholder cards are drawn, since 0..10 is inclusive; each is
        // white, 240dp tall and at half opacity.
        if (state.contentIsLoaded) {
            // The list position doubles as the reveal index that is compared against allowIndex.
            state.subcategories.forEachIndexed { index, subcategory ->
                SubCategoryItem(
                    contentPageViewModel = contentPageViewModel,
                    screenViewModel = screenViewModel,
                    pageIndex = pageIndex,
                    index = index,
                    contentSection = subcategory,
                    allowScroll = allowScroll,
                    allowToShow = index <= allowIndex,
                    shown = {
                        coroutineScope.launch {
                            // The reported index plus one unlocks the next section, so shown(2)
                            // sets allowIndex to 3.
                            onAllowIndexChange(it + 1)
                        }
                    }
                )

                // The 8dp gap follows every section, including the last one.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            8.dp
                        )
                )
            }
        } else {
            // Placeholder cards while the content is loading
            (0..10).forEach { _ ->

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(0.5f)
                        .height(240.dp),
                    shape = RoundedCornerShape(8.dp),
                    backgroundColor = Color.White,
                    content = lambda1
                )
                // Keeps the placeholders spaced like the real sections.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            8.dp
                        )
                )
            }
        }
    }
}
