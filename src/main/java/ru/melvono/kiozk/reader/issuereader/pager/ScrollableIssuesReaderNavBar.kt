package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import androidx.compose.foundation.layout.PaddingValues

import java.util.ArrayList

import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.content.article.ArticlePopupMenu
import ru.melvono.kiozk.views.content.issue.IssuePopupMenu

@Composable
fun ScrollableIssuesReaderNavBar(
    viewModel: IssuesReaderViewModel,
    magazineName: String,
    hasToc: Boolean,
    articleState: Boolean
) {
    val postsListScrollValue by viewModel.toolbarScrollValue.collectAsState()
    val showToc by viewModel.showToc.collectAsState()
    // Only dayMode is read from these settings, and only by the article menu.
    val articleSettings by viewModel.articleReaderSettings.collectAsState()
    // The list is rebuilt on every recomposition. Without a table of contents it stays empty and
    // NavAppBar gets no TOC button.
    val buttons = ArrayList<TopBarButton>()
    if (hasToc) buttons.add(
        0,
        TopBarButton.TocItem { viewModel.showHideContents() }
    )
    // The bar follows the toolbar scroll offset; the value is read in the layer block
    val tocVisibillityModifier = Modifier
        .zIndex(8f)
        .graphicsLayer {
            // Translation moves only the drawn bar, so its measured size and the layout of content
            // below stay the same while it scrolls.
            translationY = postsListScrollValue.toFloat()
        }
    Box(
        modifier = tocVisibillityModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // showScroll is false while the table of contents is shown.
        NavAppBar(
            back = TopBarButton.BackItem { viewModel.back() },
            tocList = buttons,
            title = magazineName,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentMenu = {
                if (!articleState) {
                    // The issue menu is shown when articleState is false.
                    IssuePopupMenu(
                        issueId = viewModel.issueId,
                        buttonColor = Color.White,
                        modifier = Modifier
                            .padding(end = 14.dp)
                            .width(34.dp)
                            .height(34.dp),
                        dropdownPadding = PaddingValues(5.dp),
                        menuBackground = ViewsModule.colors.mainDarkMenuColor,
                        textColor = Color.White,
                    )
                } else {
                    // If currentArticle() returns null, the menu falls back to the first article
                    // (index 0).
                    ArticlePopupMenu(
                        articleIndex = viewModel.currentArticle() ?: 0,
                        buttonColor = Color.White,
                        modifier = Modifier
                            .padding(end = 14.dp)
                            .width(34.dp)
                            .height(34.dp),
                        dropdownPadding = PaddingValues(5.dp),
                        onDayModeChanged = {
                            viewModel.changeDayMode(it)
                        },
                        onFontSizeChanged = {
                            viewModel.changeFontSize(it)
                        },
                        dayMode = articleSettings.dayMode,
                        isReader = true,
                    )
                }
            }, close = TopBarButton.CloseItem {
                // Close only hides the contents. The TOC button calls showHideContents instead.
                viewModel.hideContents()
            },
            showScroll = !showToc
        )
    }
}
