package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.R
import ru.melvono.kiozk.views.common.ContentHolderCard
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.podcast.SummaryList

/**
 * The "read with" card of the summary screen: the summaries listed with this one, in a horizontal
 * row.
 */
@Composable
fun ReadWithContent(viewModel: ListViewModel) {
    ContentHolderCard(header = getStringResource(R.string.read_with)) {
        SummaryList(
            listUIState = ListUIState.HorizontalPortrait,
            viewModel = viewModel
        )
    }
}
