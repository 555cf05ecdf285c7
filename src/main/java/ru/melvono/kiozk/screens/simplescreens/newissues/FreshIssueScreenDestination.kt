/*
 * Renders the fresh-issues screen: a top bar with a back button, then either an empty placeholder
 * or a grid of issue cells. It collects the view model's state flow and reads two device-size
 * resources to pick what to draw and how many columns to use. Back presses and cell clicks are
 * passed to the view model, which handles navigation.
 */
package ru.melvono.kiozk.screens.simplescreens.newissues

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.screens.simplescreens.shelflist.EmptyPlaceholder
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList

@Composable
fun FreshIssuesScreenDestination(
    viewModel: FreshIssuesScreenViewModel,
) {
    // landTablet is checked before tablet below, so it wins when both resources are true.
    val tablet = booleanResource(R.bool.tablet)
    val landTablet = booleanResource(R.bool.landTablet)

    // Recomposes on each emission of freshIssuesState.
    val state by viewModel.freshIssuesState.collectAsState()

    Column(
        modifier = defaultScreenModifier,
        verticalArrangement =  Arrangement.Top ,
        horizontalAlignment =  Alignment.Start
    ) {
        NavAppBar(
            backItem = TopBarButton.BackItem {
                viewModel.navBack ()
            },
            items = emptyList(),
            title = getStringResource(R.string.new_issues),
            modifier = Modifier.zIndex(8f),
        )

        // The placeholder appears only after a load has finished with an empty list. Before the
        // first load, loaded is false, so the list is drawn instead.
        if (state.loaded && !state.hasData) {
            EmptyPlaceholder(title = getStringResource(R.string.fresh_issues_placeholder))
        } else {
            // The screen view model is also passed in as the scroll state holder, while its
            // issuesViewModel supplies the items.
            IssueList(
                listUIState = if (landTablet) {
                        ListUIState.VerticalTabletLandscapeCells
                    } else if (tablet) {
                        ListUIState.VerticalTabletPortraitCells
                    } else {
                        ListUIState.VerticalPhoneCells
                    },
                scrollStateHolderViewModel = viewModel,
                viewModel = viewModel.issuesViewModel,
                spacedBy = 8.dp,
                cellClick = {
                    viewModel.openIssue(it)
                },
            )
        }
    }
}
