/*
 * Composes the home screen's main lazy item: stories first, then up to four optional sections,
 * each wrapped in a ContentHolder with a localized header. Four flags turn sections off
 * independently. The caller creates the two pager states, so pager positions are kept outside this
 * class. The issues button navigates through the main screen view model, while the other sections
 * use the home view model.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.PagerState

import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.views.common.ContentHolder

internal class HomeItemContent(
    private val viewModel: HomeScreenViewModel,
    private val hideEditorChoice: Boolean,
    private val hideSummaries: Boolean,
    private val hideIssues: Boolean,
    private val hideAudio: Boolean,
    private val editorChoicePagerState: PagerState,
    private val bannersPagerState: PagerState,
    private val mainScreenViewModel: MainScreenViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Stories have no flag, so they always render, ahead of every section.
        Stories(viewModel = viewModel)

        if (!hideEditorChoice)
            // Editor choice and summaries get separate pager states.
            ContentHolder(
                header = ru.melvono.kiozk.views.common.getStringResource(ru.melvono.kiozk.R.string.editors_choice),
                topPadding = 8.dp,
                content = { with(EditorChoiceColumnContent(viewModel, editorChoicePagerState)) { invoke() } }
            )
        // The summaries section also places an all button next to its banner pager.
        if (!hideSummaries)
            ContentHolder(
                header = ru.melvono.kiozk.views.common.getStringResource(ru.melvono.kiozk.R.string.summary_block_header),
                content = { with(SummariesAndBannersContent(viewModel, bannersPagerState)) { invoke() } },
                additionalContent = { SummariesAllButtonContent(viewModel)() }
            )
        // The content lambda's receiver is passed on as the column scope that HomeIssuesContent
        // needs to stack its lists.
        if (!hideIssues)
            ContentHolder(
                header = ru.melvono.kiozk.views.common.getStringResource(ru.melvono.kiozk.R.string.issues),
                additionalContent = { IssuesAllButtonContent(mainScreenViewModel)() },
                content = { HomeIssuesContent(viewModel)(this) },
            )

        if (!hideAudio)
            ContentHolder(
                header = ru.melvono.kiozk.views.common.getStringResource(ru.melvono.kiozk.R.string.lectures_block_header),
                additionalContent = { LecturesHeaderContent(viewModel)() },
                content = { HomeLecturesBlockContent(viewModel)(this) }
            )
    }
}
