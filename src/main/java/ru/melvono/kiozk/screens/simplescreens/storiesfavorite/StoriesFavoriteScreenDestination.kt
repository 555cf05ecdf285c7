/*
 * Shows the favorite stories screen. It waits for the shared stories manager to report that it is
 * initialised, then reuses or creates a favorites list model stored under a fixed key. It draws a
 * top bar with a back button, and shows the stories view once that list has left its initial
 * state.
 */
package ru.melvono.kiozk.screens.simplescreens.storiesfavorite

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.simplescreens.home.StoriesProcess
import ru.melvono.kiozk.screens.simplescreens.home.StoriesView
import ru.melvono.kiozk.stories.StoriesListViewModel
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun StoriesFavoriteScreenDestination(
    viewModel: NavigationViewModel
) {

    val model = hiltViewModel<StoriesViewModel>()

    val managerState by model.storiesManagerState.collectAsState()

    // Returning early skips everything below, including the effect, so the list model is only
    // created and initialised after the manager is ready.
    if(!managerState.inited) return

    val storiesViewModels = model.storiesListViewModels
    // getOrPut keeps one list model per key, so recomposition reuses it rather than building a
    // fresh one.
    val itemModel = storiesViewModels.getOrPut("storiesFavoriteList") {
        StoriesListViewModel(
            feed = "favoriteStories",
            isFavorite = true
        )
    }

    val itemState by itemModel.storiesState.collectAsState()

    Column(modifier = defaultScreenModifier) {
        NavAppBar(
            backItem = TopBarButton.BackItem {
                viewModel.navBack()
            },
            items = emptyList(),
            title = getStringResource(R.string.stories_favorite_title),
            modifier = Modifier.zIndex(8f)
        )

        // Until init() moves the state off INIT, only the app bar is drawn.
        if(itemState != StoriesProcess.INIT) {
            StoriesView(
                storiesViewModel = model,
                storiesListViewModel = itemModel,
                isFavorite = true,
                navigationViewModel = viewModel,
            )
        }

    }

    val lifecycle = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so init() runs once per owner and clear() runs when the screen
    // leaves composition or the owner changes.
    DisposableEffect(key1 = lifecycle) {
        itemModel.init()
        onDispose {
            itemModel.clear()
        }
    }

}
