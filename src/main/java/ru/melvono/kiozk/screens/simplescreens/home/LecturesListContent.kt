/*
 * Shows the lecture podcasts as a horizontal portrait image list. The caller supplies the cell
 * click as the argument, so the caller decides what a tap on a podcast does.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.runtime.Composable

import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.podcast.PodcastImageList

internal class LecturesListContent(
    private val viewModel: HomeScreenViewModel
) : @Composable (Function1<Int, Unit>) -> Unit {
    @Composable
    override fun invoke(cellClick: Function1<Int, Unit>) {
        PodcastImageList(
            listUIState = ListUIState.HorizontalPortrait,
            viewModel = viewModel.lecturesViewModel,
            cellClick = cellClick
        )
    }
}
