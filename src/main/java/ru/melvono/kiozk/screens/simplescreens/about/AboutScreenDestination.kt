/*
 * Shows a screen with an app bar that navigates back, above a horizontal pager built from the
 * configured offer objects, and then scrolls that pager to the requested tab. One remembered pager
 * state links the pager with the effect that moves it.
 */
package ru.melvono.kiozk.screens.simplescreens.about

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.rememberPagerState

import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.infopage.InfoPageHorizontalPager

@Composable
fun AboutScreenDestination(viewModel: NavigationViewModel, tab: Int, paddingTop: Dp = 0.dp) {
    // Kept across recompositions, so the page the user has reached is not lost when the screen
    // redraws.
    val state = rememberPagerState()

    // The background comes before the system-bar padding, so the dark colour also fills the area
    // behind the status and navigation bars.
    Column(
        Modifier
            .fillMaxSize()
            .background(ViewsModule.colors.mainDarkColor)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(top = paddingTop),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NavAppBar(
            backItem = TopBarButton.BackItem { viewModel.navBack() },
            title = getStringResource(R.string.offer_title)
        )

        val offerObjects = AppSettings.offerObjects
        // Titles and paths are mapped from the same list in the same order, so index i of each
        // belongs to the same page, and tab is an index into that list.
        val titles = offerObjects.map { getStringResource(it.name) }
        val paths = offerObjects.map { it.path }
        InfoPageHorizontalPager(state, titles, paths)
    }

    // Open the requested tab once the pager is shown
    LaunchedEffect(true) {
        // The effect's key never changes, so a later recomposition with a different tab does not
        // scroll the pager again.
        state.scrollToPage(tab)
    }
}
