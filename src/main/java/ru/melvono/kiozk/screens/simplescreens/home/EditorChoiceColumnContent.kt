/*
 * Renders the editor's-choice podcasts as a pager inside a column. A player connection built from
 * the podcast ids supplies the click listener that the pager's cells use.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.booleanResource
import com.google.accompanist.pager.PagerState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastsPager

class EditorChoiceColumnContent(
    private val viewModel: HomeScreenViewModel,
    private val editorChoicePagerState: PagerState?,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // The cast requires the editor-choice view model to be a PodcastListViewModel, and throws
        // otherwise; only its podcastIds are read through the cast.
        val podcastsViewModel = viewModel.editorChoiceViewModel as PodcastListViewModel
        PodcastsListPlayerConnection(podcastsViewModel.podcastIds) { cellClickListener ->
            PodcastsPager(
                viewModel = viewModel.editorChoiceViewModel,
                cellClick = cellClickListener,
                pagerState = editorChoicePagerState,
                // Landscape tablets show two columns per page
                spanCount = if (booleanResource(id = R.bool.landTablet)) 2 else 1,
            )
        }
    }
}
