/*
 * Draws the article reader's top app bar, which slides up or down with the reader's toolbar scroll
 * offset. It collects three state flows from the view model: the scroll offset, the reader
 * settings and the reader state. Any change to them recomposes the bar. The back, day-mode,
 * font-size and open-issue actions are all sent back to the view model.
 */
package ru.melvono.kiozk.reader.articlereader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.content.article.ArticlePopupMenu

@Composable
fun ScrollableArticlesReaderNavBar(
    viewModel: ArticlesReaderViewModel,
    title: String
) {

    // The offset is used as a vertical translation in pixels, so a value of -56 moves the bar 56
    // pixels up.
    val scrollState by viewModel.toolbarScrollValue.collectAsState()
    val articleReaderSettings by viewModel.articleReaderSettings.collectAsState()
    val articlesReaderState by viewModel.articlesReaderState.collectAsState()
    // The zIndex of 8 draws the bar above siblings with a lower zIndex. Translating inside
    // graphicsLayer moves the bar at draw time without measuring or laying it out again.
    Box(
        modifier = Modifier
            .zIndex(8f)
            .graphicsLayer { translationY = scrollState.toFloat() },
        contentAlignment = Alignment.TopStart
    ) {
        // The empty item list leaves only the back button and the popup menu. The menu gets the
        // current day mode from the settings and the cache flag from the reader state.
        NavAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            backItem = TopBarButton.BackItem() { viewModel.back() },
            items = arrayListOf(),
            title = title,
            menuItem = {
                    ArticlePopupMenu(
                        articleId = viewModel.articleId,
                        issueId = viewModel.issueId,
                        buttonTint = Color.White,
                        modifier = Modifier.padding(
                            end = 14.dp, start = 0.dp,
                            bottom = 0.dp, top = 0.dp
                        )
                            .width(34.dp).height(34.dp),
                        paddingValues = PaddingValues(5.dp),
                        dayMode = { viewModel.changeDayMode(it) },
                        fontSize = { viewModel.changeFontSize(it) },
                        articleReaderSettings.dayMode,
                        isReaderMenu = true,
                        articleReaderMenu = true,
                        issueInCache = articlesReaderState.issueInCache,
                        openIssue = { viewModel.openIssue() },
                    )

            }
        )
    }
}
