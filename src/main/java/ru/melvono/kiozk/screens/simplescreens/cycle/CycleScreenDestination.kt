/*
 * Builds a Compose screen for a podcast cycle: a top bar with a back button, then a podcast list
 * whose header card shows the cycle's image, title, track count, total duration and description.
 * Cycle data comes from a state flow on the cycle view model and is passed down into CycleHeader,
 * while the rows come from the podcasts view model through a player connection wrapper. Opening an
 * article reads the day mode and font size settings on an IO coroutine, then switches to the main
 * dispatcher to push the reader route onto the controller registered as "MainController".
 */
package ru.melvono.kiozk.screens.simplescreens.cycle

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import kotlin.collections.emptyList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.melvono.kiozk.R
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.core.utils.IntentUtils
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.simplescreens.summary.ScreenCard
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.convertToHMSDotted
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getPluralStringResource
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.cycle.CycleState
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastNoImageList

/**
 * Top-level screen; it recomposes whenever the collected cycle state changes, and each click or
 * open action is forwarded to the view model, the navigation controller or the share helper.
 */
@Composable
fun CycleScreenDestination(viewModel: CycleScreenViewModel) {
    val context = LocalContext.current
    // collectAsState turns the flow into Compose state, so each new emission redraws the header
    // with the latest CycleState.
    val mainCycleState by viewModel.cycleViewModel.state.collectAsState()
    // Found by name and may be null; when it is null, openArticle below does nothing at all.
    val navController = NavigationController.getCreatedController("MainController")
    // The scope belongs to this composition, so an article-opening coroutine still running is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // A boolean resource that picks the list layout: landscape lines on devices where it is true,
    // portrait lines otherwise.
    val isLandTablet = booleanResource(R.bool.landTablet)
    Column {
        // zIndex 8 draws the bar above its sibling Box wherever the two overlap.
        NavAppBar(
            showLabel = false,
            backItem = TopBarButton.BackItem { viewModel.navBack() },
            items = emptyList(),
            title = R.string.audio_block_header.getStringResource(),
            modifier = Modifier.zIndex(8f)
        )
        Box(
            modifier = defaultScreenModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Requires podcastsViewModel to really be a PodcastListViewModel, since the unchecked
            // cast throws ClassCastException otherwise. The connection hands its click handler to
            // the list as cellClick.
            PodcastsListPlayerConnection(
                (viewModel.podcastsViewModel as PodcastListViewModel).podcastIds,
                false
            ) { clickItem ->
                PodcastNoImageList(
                    listUIState = if (isLandTablet) ListUIState.VerticalLandscapeLines else ListUIState.VerticalPortraitLines,
                    scrollStateHolderViewModel = viewModel,
                    viewModel = viewModel.podcastsViewModel,
                    cellClick = clickItem,
                    contentPadding = PaddingValues(top = 8.dp, bottom = 8.dp, start = 8.dp, end = 8.dp),
                    header = {
                        CycleHeader(
                            mainCycleState = mainCycleState
                        )
                    },
                    openArticle = { articleId, issueId, source ->
                        if (navController != null) {
                            // Both settings are read off the main thread. The navigation call then
                            // runs on Main, so the route is pushed only after both values are
                            // known.
                            scope.launch(Dispatchers.IO) {
                                val isDayMode = ConnectorModule.settingsRepository.isDayMode()
                                val fontSize = ConnectorModule.settingsRepository.fontSize()
                                withContext(Dispatchers.Main) {
                                    // Opens the "art_reader" route with the article and issue ids,
                                    // the source label and the two settings just read, all keyed
                                    // by the names shown.
                                    navController.add(
                                        "art_reader", hashMapOf(
                                            "issueId" to issueId,
                                            "articleId" to articleId,
                                            "isDayMode" to isDayMode,
                                            "source" to source,
                                            "fontSize" to fontSize
                                        )
                                    )
                                }
                            }
                        }
                    },
                    share = {
                        IntentUtils.share(context, it)
                    }
                )
            }
        }
    }
}

/**
 * Stateless header card that draws only from the given CycleState. Null fields fall back to
 * defaults: an empty title and description, a count of 0 and a duration of 0.0f.
 */
@Composable
fun CycleHeader(
    mainCycleState: CycleState
) {
    val textStyleProvider = ViewsModule.textStyleProvider

    ScreenCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The image is drawn only when the state has one; without it the 150 dp box shows
                // only the dark cover and the title.
                mainCycleState.image?.let {
                    ReleaseImage(
                        modifier = Modifier.fillMaxSize(),
                        image = it.getImageUrlByType(),
                    )
                }
                // Declared after the image, so it lies on top of it and darkens the picture behind
                // the white title, keeping 32 dp clear of the edges.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = ViewsModule.colors.darkCover)
                        .padding(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The title is limited to two centred lines inside the padded cover.
                    EllipsisText(
                        mainCycleState.title ?: "", modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = Color.White,
                        fontSize = 20.sp,
                        maxLines = 2,
                        style = textStyleProvider.bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // alpha 0.7 dims the whole row at once, icons and both texts alike.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .alpha(0.7f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(uz.beeline.kiosk.R.drawable.ic_menu_audio),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(24.dp)
                        .padding(4.dp)
                )
                // The count is passed twice, once to choose the plural form and once as the number
                // shown. For example, 3 tracks picks the form for 3 and inserts 3, and a null
                // count uses 0 for both. weight(1f) lets this text take the free width, which
                // pushes the duration to the row's end.
                Text(
                    text = R.plurals.tracks_plurals.getPluralStringResource(
                        mainCycleState.podcastsCount ?: 0,
                        mainCycleState.podcastsCount ?: 0
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .weight(1f),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    maxLines = 2,
                    style = textStyleProvider.regular
                )
                Image(
                    painterResource(uz.beeline.kiosk.R.drawable.ic_read_time),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(24.dp)
                        .padding(4.dp)
                )
                // A missing duration becomes 0.0f before it is formatted, so the text is never
                // empty for lack of data.
                Text(
                    text = (mainCycleState.podcastsDuration ?: 0.0f).convertToHMSDotted(),
                    modifier = Modifier
                        .wrapContentSize(),
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    maxLines = 2,
                    style = textStyleProvider.regular
                )
            }
            // The description is shown below the stats row in the main dark colour with no line
            // limit, so long text makes the card taller.
            Text(
                text = mainCycleState.description ?: "",
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 24.dp
                ) .fillMaxWidth()
                    .wrapContentHeight(),
                color = ViewsModule.colors.mainDarkColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
                style = textStyleProvider.regular
            )
        }
    }
}
