/*
 * Builds a shelf screen with a collapsing toolbar above a three-page horizontal pager of audio,
 * issues and articles, all chosen by the contentType string passed in. ShelfListScreenDestination
 * picks the toolbar title from contentType, keeps the pager state in the view model and routes
 * each pager page to one of the page composables. Each page reads the view model's loadedData
 * flow, shows EmptyPlaceholder once its section reports loaded with no data, and otherwise renders
 * its list. A LaunchedEffect on each page starts loading, and clicks go back to the view model
 * through navigation helpers.
 */
package ru.melvono.kiozk.screens.simplescreens.shelflist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList
import ru.melvono.kiozk.views.content.podcast.PodcastImageList
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel
import ru.melvono.kiozk.R

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ShelfListScreenDestination(viewModel: ShelfListScreenViewModel,
                               contentType: String,
							   startedPage: Int = 0) {
	// used to calculate the width of category tabs
    val widthDp = LocalConfiguration.current.screenWidthDp
    // The order of these headers must match the pager's page indices below: 0 is audio, 1 is
    // issues, 2 is articles.
    val categoryHeaders = arrayListOf<String>()
    categoryHeaders.add(getStringResource(R.string.audio))
    categoryHeaders.add(getStringResource(R.string.issues))
    categoryHeaders.add(getStringResource(R.string.articles))

    val pagerStates = viewModel.pagerStates
    // The pager state is stored in the view model's map under "default", so the selected page
    // survives this composable leaving and re-entering composition. Only when no state is stored
    // is a new one remembered, scrolled once to startedPage and saved. After that the stored state
    // wins and startedPage has no effect.
    val state = pagerStates["default"] ?: rememberPagerState().also { newState ->
        LaunchedEffect(true) { newState.scrollToPage(startedPage) }
        pagerStates["default"] = newState
    }

    val toolbarState = rememberCollapsingToolbarScaffoldState()
    // With ScrollStrategy.EnterAlways the toolbar collapses as the content scrolls up and comes
    // back on any downward scroll.
    CollapsingToolbarScaffold(
        state = toolbarState,
        modifier = Modifier.fillMaxSize(),
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = {
			NavAppBar(
				backItem = TopBarButton.BackItem { viewModel.navBack() },
				items = emptyList(),
				title = getStringResource(
					when (contentType) {
						"History" -> R.string.history
						"Downloads" -> R.string.downloads
						"Favorites" -> R.string.favorites
						else -> R.string.my_shelf
					}
				),
				modifier = Modifier.road(Alignment.BottomEnd, Alignment.BottomEnd)
			)
		},
        ) {
			Column(
				modifier = Modifier.fillMaxSize(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				// Each tab gets one third of the screen width, so a 360 dp wide screen gives 120
				// dp tabs.
				CategoryTabs(categoryHeaders, state, Modifier.fillMaxWidth(), (widthDp / 3.0f).dp)
				// The page count of 3 must equal the number of headers and the cases handled
				// below. Any other index would render nothing.
				HorizontalPager(3, defaultScreenModifier, state) { page ->
					when (page) {
						// Every page gets zero top padding, so its list starts directly under the
						// tabs.
						0 -> PodcastsPage(0.dp, viewModel, contentType)
						1 -> IssuesPage(0.dp, viewModel, contentType)
						2 -> ArticlesPage(0.dp, viewModel, contentType)
					}
				}
			}
	}
}

@Composable
internal fun PodcastsPage(topPadding: Dp, viewModel: ShelfListScreenViewModel, contentType: String) {
    val tabletLandscape = booleanResource(id = R.bool.landTablet)
    val loadedData = viewModel.loadedData.collectAsState()
    // The placeholder appears only after the audio flag in loadedData is set and the audio view
    // model still has no data. Until loading finishes, the list branch is shown.
    if (loadedData.value.podcastsLoaded && !viewModel.audioViewModel.hasData()) {
        EmptyPlaceholder(
            getStringResource(when (contentType) {
            "History" -> R.string.shelf_audio_history
            "Downloads" -> R.string.shelf_audio_downloads
            "Favorites" -> R.string.shelf_audio_favorites
            else -> R.string.my_shelf
        }
        ))
    } else {
        // The player connection receives the podcast ids from the audio view model, which is cast
        // to PodcastListViewModel here. It hands the list the click handler to use for each cell.
        PodcastsListPlayerConnection((viewModel.audioViewModel as PodcastListViewModel).podcastIds) { onCellClick ->
            val uiState = if (tabletLandscape) ListUIState.VerticalLandscapeLines else ListUIState.VerticalPortraitLines
            // The top padding is 8 dp plus topPadding. With the 0.dp passed from the pager, that
            // makes 8 dp on every side.
            PodcastImageList(uiState, null, viewModel.audioViewModel,
                cellClick = onCellClick,
                contentPadding = PaddingValues(8.dp, 8.dp + topPadding, 8.dp, 8.dp), itemPadding = 8
            )
        }
    }
    // Keyed on a constant, this runs once each time the page enters composition. Audio is loaded
    // only when it is not already loaded, unlike the issues and articles pages.
    LaunchedEffect(true) {
        if (!viewModel.audioViewModel.contentIsLoaded()) {
            viewModel.loadAudio()
        }
    }
}

@Composable
internal fun IssuesPage(topPadding: Dp, viewModel: ShelfListScreenViewModel, contentType: String) {
    val tabletLandscape = booleanResource(id = R.bool.landTablet)
    val tabletPortrait = booleanResource(id = R.bool.tablet)
    val loadedData = viewModel.loadedData.collectAsState()
    if (loadedData.value.issuesLoaded && !viewModel.issuesViewModel.hasData()) {
        EmptyPlaceholder(
            getStringResource(when (contentType) {
            "History" -> R.string.shelf_issues_history
            "Downloads" -> R.string.shelf_issues_downloads
            "Favorites" -> R.string.shelf_issues_favorites
            else -> R.string.my_shelf
        }))
    } else {
        // The landscape-tablet flag is checked first, so a device where both flags are true gets
        // landscape cells. Phones fall through to phone cells.
        val uiState: ListUIState =
            if (tabletLandscape) ListUIState.VerticalTabletLandscapeCells
            else if (tabletPortrait) ListUIState.VerticalTabletPortraitCells
            else ListUIState.VerticalPhoneCells
        IssueList(uiState, viewModel, viewModel.issuesViewModel, topPadding = topPadding,
            cellClick = { index -> viewModel.openIssue(index) })
    }
    // loadIssues is called every time this page enters composition, for example when the pager
    // brings it back, without checking for content that is already there.
    LaunchedEffect(true) {
        viewModel.loadIssues()
    }
}

@Composable
internal fun ArticlesPage(topPadding: Dp, viewModel: ShelfListScreenViewModel, contentType: String) {
    val tabletLandscape = booleanResource(id = R.bool.landTablet)
    val loadedData = viewModel.loadedData.collectAsState()
    if (loadedData.value.articlesLoaded && !viewModel.articlesViewModel.hasData()) {
        EmptyPlaceholder(
            getStringResource(when (contentType) {
            "History" -> R.string.shelf_articles_history
            "Downloads" -> R.string.shelf_articles_downloads
            "Favorites" -> R.string.shelf_articles_favorites
            else -> R.string.my_shelf
        }))
    } else {
        // Articles use the same line layouts as the podcasts page, switched on the
        // landscape-tablet flag alone.
        val uiState: ListUIState =
            if (tabletLandscape) ListUIState.VerticalLandscapeLines
            else ListUIState.VerticalPortraitLines
        // The click gives articleId first, but openArticleReader takes magazineId first, so the
        // arguments are reordered here.
        ArticleList(uiState, viewModel, viewModel.articlesViewModel,
            topPadding = topPadding,
            onClick = { articleId, magazineId, source ->
                viewModel.openArticleReader(magazineId, articleId, source) },
        )
    }
    // As on the issues page, loadArticles runs on every entry into composition without any check.
    LaunchedEffect(true) {
        viewModel.loadArticles()
    }
}

@Composable
internal fun EmptyPlaceholder(title: String) {
    val scrollState = rememberScrollState()
    // The 60 dp bottom padding sits inside the scroll area and lifts the centred content above the
    // middle. The alpha dims the logo and the text together. The vertical scroll keeps everything
    // reachable when the height is too small.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(bottom = 60.dp).alpha(0.5f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_logo_gray),
            contentDescription = "",
            modifier = Modifier.padding(32.dp).wrapContentWidth()
                .height(60.dp)
        )
        // The title is the contentType-specific message chosen by the calling page, or the general
        // shelf string when contentType matches none of the known values.
        EllipsisText(title, color = ViewsModule.colors.halfGrayColor)
    }
}
