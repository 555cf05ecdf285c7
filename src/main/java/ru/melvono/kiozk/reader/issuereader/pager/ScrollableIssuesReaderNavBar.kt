/*
 * Draws the issue reader's top bar, which moves up and down with the scroll offset held by
 * IssuesReaderViewModel. It collects three view-model flows as Compose state: the scroll offset,
 * whether the contents are open, and the article reader settings. It then passes a button list,
 * title and menu into NavAppBar. articleState chooses the menu. When false, an issue menu is keyed
 * by issueId. When true, an article menu sends day-mode and font-size changes back to the view
 * model. The back, contents-toggle and close buttons each call one view-model method.
 */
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
    // collectAsState makes each new offset, contents flag or settings value recompose this
    // function, so the layer below always reads the latest offset.
    val postsListScrollValue by viewModel.toolbarScrollValue.collectAsState()
    val showToc by viewModel.showToc.collectAsState()
    val articleSettings by viewModel.articleReaderSettings.collectAsState()
    // The list is rebuilt on every recomposition and stays empty when hasToc is false; inserting
    // at index 0 of an empty list is the same as appending.
    val buttons = ArrayList<TopBarButton>()
    if (hasToc) buttons.add(
        0,
        TopBarButton.TocItem { viewModel.showHideContents() }
    )
    // The bar follows the toolbar scroll offset; the value is read in the layer block
    val tocVisibillityModifier = Modifier
        .zIndex(8f)
        .graphicsLayer {
            // translationY only shifts where the bar is drawn, not its layout slot, so nothing
            // around it moves; for example, a value of -100 draws the bar 100 pixels higher.
            translationY = postsListScrollValue.toFloat()
        }
    // zIndex(8f) draws this box above siblings in the same parent that have a lower z-index, so
    // the sliding bar stays on top while it overlaps them.
    Box(
        modifier = tocVisibillityModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // showBack is false while the table of contents is shown.
        NavAppBar(
            backItem = TopBarButton.BackItem { viewModel.back() },
            items = buttons,
            title = magazineName,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            menuItem = {
                if (!articleState) {
                    // In issue mode the menu needs only issueId; reader settings such as day mode
                    // and font size are passed only to the article menu below.
                    IssuePopupMenu(
                        issueId = viewModel.issueId,
                        buttonTint = Color.White,
                        buttonModifier = Modifier
                            .padding(end = 14.dp)
                            .width(34.dp)
                            .height(34.dp),
                        paddingValues = PaddingValues(5.dp),
                        menuBackgroundColor = ViewsModule.colors.mainDarkMenuColor,
                        menuTextColor = Color.White,
                    )
                } else {
                    // If currentArticle() returns null, the menu falls back to the article id 0
                    // instead.
                    ArticlePopupMenu(
                        articleId = viewModel.currentArticle() ?: 0,
                        buttonTint = Color.White,
                        modifier = Modifier
                            .padding(end = 14.dp)
                            .width(34.dp)
                            .height(34.dp),
                        paddingValues = PaddingValues(5.dp),
                        dayMode = {
                            viewModel.changeDayMode(it)
                        },
                        fontSize = {
                            viewModel.changeFontSize(it)
                        },
                        isDayMode = articleSettings.dayMode,
                        isReaderMenu = true,
                    )
                }
            }, closeItem = TopBarButton.CloseItem {
                // Close calls hideContents, which is separate from the toggle button's
                // showHideContents.
                viewModel.hideContents()
            },
            showBack = !showToc
        )
    }
}
