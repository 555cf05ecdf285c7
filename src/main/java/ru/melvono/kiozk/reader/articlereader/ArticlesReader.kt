/*
 * Renders the article reader screen from the view model's articlesReaderState flow. ArticleContent
 * fades in a classic Android view once article content exists, and a nav bar with a back handler
 * sits on top of it. Two effects watch whether content or partial data is present: one sets
 * articleVisible and the other reports to loadArticle. PartialBottom reads the day mode and
 * subscription status flows and chooses which prompt to show. SubscriptionProcess and NoSubStatus
 * place a message and a button between equal-weight spacers.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ListUIState

/**
 * All four callbacks default to no-ops, so callers can pass only the ones they handle.
 */
@Composable
fun ArticlesReader(
    viewModel: ArticlesReaderViewModel,
    loadArticle: (Boolean) -> Unit = {},
    onSubscribeClick: () -> Unit = {},
    onRefreshClick: () -> Unit = {},
    onLoginClick: () -> Unit = {}
) {
    // collectAsState recomposes this function on each emission, and both effects below read this
    // same State.
    val readerDataState = viewModel.articlesReaderState.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the Box all height the outer Column has left, and clipToBounds stops
        // the fading content from drawing outside it.
        Box(
            Modifier
                .clipToBounds()
                .fillMaxSize()
                .weight(1f)
                .background(Color.White), contentAlignment = Alignment.TopStart
        ) {
            // The source argument is ignored here, so only articleId and issueId reach
            // loadNewArticle.
            ArticleContent(
                viewModel,
                onClick = { articleId, issueId, source -> viewModel.loadNewArticle(articleId, issueId) },
                onSubscribeClick,
                onRefreshClick,
                onLoginClick
            )
            // Declared after ArticleContent, so the nav bar is drawn above the article inside the
            // Box.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScrollableArticlesReaderNavBar(viewModel, readerDataState.value.source)
                // While composed, this intercepts system back and delegates it to
                // viewModel.back().
                BackHandler { viewModel.back() }
            }
        }
    }
    // Keyed on true, so it starts once and runs until the reader leaves composition. snapshotFlow
    // emits only when the boolean changes, so articleVisible becomes false once content or partial
    // arrives and true if both become null again.
    LaunchedEffect(true) {
        snapshotFlow { readerDataState.value.content != null || readerDataState.value.partial != null }.collect { loaded ->
            viewModel.articleVisible = !loaded
        }
    }
    // The first collection emits the current value. When both fields start null, loadArticle(true)
    // is called at once, and loadArticle(false) follows when either field fills.
    LaunchedEffect(true) {
        snapshotFlow {
            readerDataState.value.content == null
                    && readerDataState.value.partial == null
        }.collect { loadArticle(it) }
    }
}

@Composable
fun ArticleContent(
    viewModel: ArticlesReaderViewModel,
    onClick: (articleId: Int, issueId: Int?, source: String) -> Unit,
    onSubscribeClick: () -> Unit = {},
    onRefreshClick: () -> Unit = {},
    onLoginClick: () -> Unit = {}
) {
    val readerDataState = viewModel.articlesReaderState.collectAsState()
    val scope = rememberCoroutineScope()
    // Read on every recomposition, outside AnimatedVisibility, so the factory below captures
    // whatever value is current when the view is first built.
    val partialValue = readerDataState.value.partial.nonNull()

    // Fade-in lasts 300 ms after a 500 ms delay, while fade-out runs 300 ms with no delay.
    AnimatedVisibility(
        visible = readerDataState.value.content != null,
        enter = fadeIn(tween(300, 500, LinearEasing)),
        exit = fadeOut(tween(300, easing = LinearEasing))
    ) {
        // AndroidView calls its factory only when the view is first created, and no update block
        // is given. A later content change therefore does not rebuild the layout while it stays
        // composed.
        readerDataState.value.content?.let { content ->
            AndroidView(
                factory = ArticleContentLayoutFactory(
                    scope,
                    viewModel,
                    content,
                    partialValue,
                    onSubscribeClick,
                    onRefreshClick,
                    onLoginClick,
                    onClick
                ),
            )
        }
    }
}

/**
 * The 64 dp top padding keeps the list clear of whatever overlays the top of the screen.
 */
@Composable
fun RecommendedArticles(
    holderViewModel: ScrollHolderViewModel<ScrollableState>,
    listViewModel: ListViewModel,
    onClick: (articleId: Int, issueId: Int?, source: String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val listUIState = ListUIState.HorizontalPortrait
        ArticleList(
            listUIState,
            holderViewModel,
            listViewModel,
            onClick = onClick,
        )
    }
}

/**
 * A 50 dp gradient strip fades from transparent into the background colour, and a body column
 * fills the remaining height.
 */
@Composable
fun PartialBottom(
    onSubscribeClick: () -> Unit = {},
    onRefreshClick: () -> Unit = {},
    onLoginClick: () -> Unit = {},
    viewModel: ArticlesReaderViewModel,
) {
    // dayMode chooses between partialReaderBackgroundColor and black, and the strip and the body
    // use the same choice so their edges match.
    val settingsState = viewModel.articleReaderSettings.collectAsState()
    val subStatusState = viewModel.currentSubStatus.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to if (settingsState.value.dayMode) ViewsModule.colors.partialReaderBackgroundColor
                        else Color.Black
                    )
                )
        )
        // The children use weighted spacers that absorb all free height, so Arrangement.Bottom has
        // no space left to arrange.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (settingsState.value.dayMode) ViewsModule.colors.partialReaderBackgroundColor
                    else Color.Black
                )
                .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Subscription status codes; any other value shows nothing
            when (subStatusState.value) {
                0 -> NoSubStatus(onSubscribeClick)
                // Codes 1 to 4 share one layout and differ only in the message resource, and each
                // shows a refresh button.
                1 -> SubscriptionProcess(
                    onRefreshClick,
                    R.string.subscription_in_process
                )

                2 -> SubscriptionProcess(
                    onRefreshClick,
                    R.string.subscription_not_paid
                )

                3 -> SubscriptionProcess(
                    onRefreshClick,
                    R.string.unknown_error
                )

                4 -> SubscriptionProcess(
                    onRefreshClick,
                    R.string.unsubscribe_in_process
                )
            }
        }
    }
}

/**
 * Three spacers of equal weight split the free height evenly around the message and the button.
 * The ColumnScope receiver is what makes weight available here.
 */
@Composable
fun ColumnScope.SubscriptionProcess(refreshClick: () -> Unit, subStatusString: Int) {
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
    // Long status texts are cut to two lines instead of pushing the button down.
    EllipsisText(
        modifier = Modifier.wrapContentSize(),
        text = subStatusString.getStringResource(),
        color = ViewsModule.colors.halfGrayColor,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        maxLines = 2
    )
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
    CoreButton(
        text = R.string.refresh.getStringResource(),
        onClick = refreshClick,
        isUppercase = false,
        fontSize = 18.sp,
        backgroundColor = ViewsModule.colors.mainThemeColor,
        textColor = Color.White
    )
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
}


/**
 * Uses the same spacing as SubscriptionProcess, but shows a subscribe prompt and routes its button
 * to onSubscribeClick.
 */
@Composable
fun ColumnScope.NoSubStatus(onSubscribeClick: () -> Unit) {
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
    EllipsisText(
        modifier = Modifier.wrapContentSize(),
        text = R.string.subscribe_reader.getStringResource(),
        color = ViewsModule.colors.halfGrayColor,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        maxLines = 2
    )
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
    CoreButton(
        text = R.string.get_subscription.getStringResource(),
        onClick = onSubscribeClick,
        isUppercase = false,
        fontSize = 18.sp,
        backgroundColor = ViewsModule.colors.mainThemeColor,
        textColor = Color.White
    )
    Spacer(
        Modifier
            .fillMaxSize()
            .weight(1f)
    )
}
