/*
 * Renders an issue's detail screen: a top bar, a scrollable list whose single item holds the issue
 * header, preview carousel, read button and description, and a table-of-contents overlay that
 * slides up over that list. IssueScreenDestination collects state from IssueScreenViewModel and
 * its issueViewModel, wraps each piece in a composable lambda, and hands them to IssueItemContent
 * along with the tablet flag. PhoneLayout stacks those same four slots in a column, while
 * TabletLayout puts the previews beside a column of the rest. Pager and list scroll states are
 * kept on the view model through getOrPut, so remembered instances are reused. The table of
 * contents opens through showHideToc, and both the close item and a back press inside it call
 * hideToc.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.ExpandableText
import ru.melvono.kiozk.views.common.HorizontalPagerIndicator
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.issue.IssueCellState
import ru.melvono.kiozk.views.content.issue.IssuePopupMenu

@Composable
fun IssueScreenDestination(viewModel: IssueScreenViewModel) {
    // Used here only to send an analytics screen event when the table of contents is toggled.
    val entryViewModel: EntryViewModel = hiltViewModel()
    val issueState: State<IssueCellState> = viewModel.issueViewModel.state.collectAsState()
    val issueScreenState: State<IssueScreenState> = viewModel.state.collectAsState()

    // Rebuilt on every recomposition, so the contents button appears exactly when the current
    // state says the issue has articles.
    val actionsButtons = mutableListOf<TopBarButton>()
    // The pager position is kept per issue so it survives leaving and reopening the screen
    val pagerState = viewModel.pagerStates.getOrPut(viewModel.issueId.toString()) {
        rememberPagerState()
    }
    val isTablet = booleanResource(R.bool.tablet)
    // Stored under a fixed key, so unlike the pager state this scroll position is not kept
    // separately per issue.
    val listState = viewModel.getOrPut("issueScreenScrollState") {
        rememberLazyListState()
    }

    if (issueState.value.hasArticles) {
        actionsButtons.add(
            0, TopBarButton.TocItem {
                // The button is still shown when hasToc is false, but tapping it then does
                // nothing; analytics is sent only when showHideToc returns true.
                if (issueScreenState.value.hasToc) {
                    if (viewModel.showHideToc())
                        entryViewModel.sendAnalyticsScreen("IssueTocScreen")
                }
            }
        )
    }

    // The slot lambdas read the State values inside their bodies, so each invocation picks up the
    // latest collected state.
    val header: @Composable () -> Unit = {
        IssueHeaders(issueState.value.date, issueState.value.hasArticles)
    }
    // A missing cover image becomes an empty string, and preview taps are a no-op here.
    val previews: @Composable () -> Unit = {
        PreviewPager(
            issueScreenState.value.previews,
            issueState.value.image ?: "",
            {},
            issueScreenState.value.firstImageLoaded,
            { viewModel.firstImageLoaded() },
            pagerState
        )
    }
    val button: @Composable () -> Unit = {
        CoreButton(
            text = getStringResource(R.string.read),
            onClick = { viewModel.openReader() }
        )
    }
    // Nothing is emitted when the description is null.
    val description: @Composable () -> Unit = {
        issueScreenState.value.description?.let {
            ExpandableText(it)
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // zIndex 8 makes the bar draw above its sibling box, so the sliding contents panel cannot
        // paint over it; the back item is hidden while the contents panel is shown.
        NavAppBar(
            backItem = TopBarButton.BackItem { viewModel.navBack() },
            items = actionsButtons,
            title = issueState.value.title ?: "",
            modifier = Modifier.zIndex(8f),
            closeItem = TopBarButton.CloseItem { viewModel.hideToc() },
            menuItem = {
                IssuePopupMenu(
                    viewModel.issueId,
                    Color.White,
                    Modifier
                        .padding(end = 14.dp)
                        .width(34.dp)
                        .height(34.dp),
                    PaddingValues(5.dp)
                )
            },
            showBack = !issueScreenState.value.showToc
        )
        // weight(1f) gives the box all the height left below the bar; children drawn later in the
        // box stack above earlier ones.
        Box(
            Modifier
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumnWithPadding(
                modifier = Modifier.fillMaxSize(),
                state = listState as LazyListState,
                contentPadding = PaddingValues(
                    horizontal = 0.dp,
                    vertical = 16.dp
                ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The whole issue layout is one list item, so header, previews, button and
                // description scroll together, the issue carousels under them.
                item {
                    // IssueItemContent returns a lambda that is invoked with this item's scope.
                    IssueItemContent(isTablet, header, previews, description, button, viewModel, issueScreenState).invoke(this)
                }
            }
            // Placed after the list in the same box, so when visible it covers the list entirely.
            IssueToc(viewModel, issueScreenState.value.showToc)
        }
    }
}

/**
 * Centers the header, previews, a row holding the button, and the description in one vertical
 * column.
 */
@Composable
fun PhoneLayout(
    header: @Composable () -> Unit,
    previews: @Composable () -> Unit,
    description: @Composable () -> Unit,
    button: @Composable () -> Unit
) {
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        header()
        previews()
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) { button() }
        description()
    }
}

/**
 * Previews sit on the left with a 16 dp horizontal inset, and header, description and button are
 * stacked to their right.
 */
@Composable
fun TabletLayout(
    header: @Composable () -> Unit,
    previews: @Composable () -> Unit,
    description: @Composable () -> Unit,
    button: @Composable () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        previews()
        // weight(1f) limits this column to the width left after the previews, so fillMaxWidth
        // cannot push them off screen.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .weight(1f)
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            header()
            description()
            button()
        }
    }
}

@Composable
fun IssueToc(viewModel: IssueScreenViewModel, showToc: Boolean) {
    // Landscape tablets get the landscape line layout for the article list; every other
    // configuration gets portrait lines.
    val land = booleanResource(R.bool.landTablet)
    // An offset equal to the content's full height makes the panel slide in from below and leave
    // downward, each way in 300 ms linear.
    AnimatedVisibility(
        modifier = Modifier.fillMaxSize(),
        visible = showToc,
        enter = slideInVertically(
            animationSpec = tween(
                durationMillis = 300,
                delayMillis = 0,
                easing = LinearEasing
            ),
            initialOffsetY = { it }
        ),
        exit = slideOutVertically(
            animationSpec = tween(
                durationMillis = 300,
                delayMillis = 0,
                easing = LinearEasing
            ),
            targetOffsetY = { it }
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // The screen view model also serves as the scroll state holder for the list, and item
            // clicks are forwarded unchanged to onTocItemClick.
            ArticleList(
                listUIState = if (land) ListUIState.VerticalLandscapeLines else ListUIState.VerticalPortraitLines,
                scrollStateHolderViewModel = viewModel,
                viewModel = viewModel.tocViewModel,
                onClick = { item, position, source -> viewModel.onTocItemClick(item, position, source) }
            )
            // Registered only while the panel content is composed, including during its exit
            // animation, so back closes the contents instead of leaving the screen.
            BackHandler(
                onBack = { viewModel.hideToc() }
            )
        }
    }
}

@Composable
fun IssueHeaders(date: String?, hasToc: Boolean) {
    // Supplies the regular text style shared by both labels.
    val textStyle = ViewsModule.textStyleProvider
    Row(
        Modifier
            .padding(bottom = 8.dp)
            .wrapContentWidth()
            .height(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null date, both the calendar icon and the date text are omitted.
        date?.let {
            Image(
                painter = painterResource(uz.beeline.kiosk.R.drawable.ic_calendar),
                contentDescription = "",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(Color.parse("#808080"))
            )
            Text(
                text = it,
                modifier = Modifier.wrapContentSize(),
                color = Color.parse("#808080"),
                fontSize = 12.sp,
                style = textStyle.regular
            )
        }
        // The caller passes the issue's hasArticles flag here, not the table-of-contents flag.
        if (hasToc) {
            Image(
                painter = painterResource(uz.beeline.kiosk.R.drawable.ic_menu_articles),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .width(16.dp)
                    .height(16.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(Color.parse("#808080"))
            )
            Text(
                text = getStringResource(R.string.has_articles),
                modifier = Modifier.wrapContentSize(),
                color = Color.parse("#808080"),
                fontSize = 12.sp,
                style = textStyle.regular
            )
        }
    }
}

/**
 * The box is 200 by 300 dp while the pager is 262 dp tall, leaving 38 dp below it for the 8 dp
 * indicator padding and the indicator itself.
 */
@Composable
fun PreviewPager(
    previews: List<String>,
    cover: String,
    previewsClick: Function1<Int, Unit>,
    firstImageLoaded: Boolean,
    firstImageLoad: () -> Unit,
    pagerState: PagerState
) {
    Box(
        Modifier
            .width(200.dp)
            .height(300.dp), contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With no previews, no pager is built, firstImageLoad is never called, and the cover
            // overlay stays visible.
            if (previews.isNotEmpty()) {
                HorizontalPager(
                    count = previews.size,
                    modifier = Modifier
                        .width(200.dp)
                        .height(262.dp),
                    state = pagerState
                ) { page ->
                    ReleaseImage(
                        modifier = Modifier
                            .width(200.dp)
                            .height(262.dp)
                            .noRippleClickable { previewsClick(page) },
                        image = previews[page],
                        loadSuccess = remember(page, firstImageLoad) {
                            { if (page == 0) firstImageLoad() }
                        },
                        crossfade = false
                    )
                }
                // The indicator is shown only for two or more pages, since a single page has
                // nothing to switch to.
                if (previews.size > 1)
                    HorizontalPagerIndicator(
                        pagerState,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .wrapContentSize(),
                        unselectedColor = ViewsModule.colors.mainDarkColor,
                        selectedColor = ViewsModule.colors.mainDarkColor,
                        clickable = true
                    )
            }
        }
        // Drawn after the pager in the box, so the cover covers it until the first preview loads;
        // it appears with no animation and then fades out over 300 ms after a 300 ms delay, ending
        // 600 ms after the load.
        AnimatedVisibility(
            modifier = Modifier.wrapContentSize(),
            visible = !firstImageLoaded,
            enter = EnterTransition.None,
            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = 300,
                    delayMillis = 300,
                    easing = LinearEasing
                )
            )
        ) {
            ReleaseImage(
                modifier = Modifier
                    .width(200.dp)
                    .height(262.dp),
                image = cover
            )
        }
    }
}
