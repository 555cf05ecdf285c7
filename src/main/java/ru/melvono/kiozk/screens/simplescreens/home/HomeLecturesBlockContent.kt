/*
 * Renders the lectures block: a horizontal list of lecture cycles, then lecture podcasts wrapped
 * in a player connection, then a 16 dp bottom gap. A tap on a cycle opens that cycle by id.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.cycle.CycleList
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel

internal class HomeLecturesBlockContent(
    private val viewModel: HomeScreenViewModel
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        CycleList(
            listUIState = ListUIState.HorizontalPortrait,
            viewModel = viewModel.lectureCyclesViewModel,
            cellClick = OpenCycleClick(viewModel)
        )
        // The lectures view model is cast to PodcastListViewModel to read its podcast ids as the
        // playlist. The connection hands LecturesListContent the click callback for its cells.
        PodcastsListPlayerConnection(
            playlist = (viewModel.lecturesViewModel as PodcastListViewModel).podcastIds,
            content = { LecturesListContent(viewModel)(it) }
        )
        Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
    }
}
