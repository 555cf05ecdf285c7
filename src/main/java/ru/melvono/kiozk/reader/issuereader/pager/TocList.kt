/*
 * Renders an issue's table of contents as a scrolling list driven by the reader view model's state
 * flow. TocList collects readerDataState and draws one TocItem per article, with a divider after
 * each. A tap goes through preventMultipleClicks to openArticleFromToc, carrying the article's
 * list index. TocItem reuses a TocItemViewModel cached in viewModel.tocItemViewModels under the
 * article id, so recompositions keep the same item state. Each row is a fixed-height layout with
 * an image slot and two text areas.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.ReleaseImage

@Composable
fun TocList(
    viewModel: IssuesReaderViewModel,
    modifier: Modifier
) {
    // collectAsState recomposes the list whenever readerDataState emits new data.
    val data by viewModel.readerDataState.collectAsState()
    // With no articles, nothing is composed at all, not even an empty padded column.
    if(data.articles.isEmpty()){
        return
    }
    LazyColumnWithPadding(
        modifier = modifier
    ){
        // The index passed on is the position in data.articles, not the article id; tapping the
        // third row opens index 2.
        itemsIndexed(data.articles){ index, articleState ->
            TocItem(viewModel = viewModel, article = articleState) {
                // The open call runs inside viewModel.preventMultipleClicks rather than straight
                // from the click handler.
                viewModel.preventMultipleClicks {
                    viewModel.openArticleFromToc(index)
                }
            }
            // A 1dp divider follows every row, including the last one.
            Spacer(
                modifier = Modifier
                    .background(ViewsModule.colors.white75Color)
                    .fillMaxWidth()
                    .height(1.dp)
            )
        }

    }

}

@Composable
private fun TocItem(viewModel: IssuesReaderViewModel, article: ArticleState, onClick: () -> Unit) {
    // Item view models are cached in the reader view model per article id
    val itemViewModel = viewModel.tocItemViewModels.getOrPut(article.articleId){ TocItemViewModel(article) }
    val textStyles = ViewsModule.textStyleProvider
    // Title, subtitle and image come from the cached item view model's state, not from the article
    // passed in, so they follow that state flow.
    val item by itemViewModel.state.collectAsState()
    Row(
        modifier = Modifier
            .background(ViewsModule.colors.mainDarkColor)
            .clickable {
                onClick()
            }
            .fillMaxWidth()
            .height(96.dp)
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        // The 80dp box keeps its space even when item.image is null, so the text of every row
        // starts at the same x position.
        Box(
            modifier = Modifier
                .padding(end = 16.dp)
                .size(80.dp),
            contentAlignment = Alignment.TopStart,
        ){
            item.image?.let {
                ReleaseImage(
                    modifier = Modifier.fillMaxSize(),
                    image = it
                )
            }
        }
        // The 96dp row minus 8dp padding on top and bottom leaves 80dp of content height, which
        // matches the image box.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // Weights 2 and 3 split the column's height 2:3, so of the 80dp the title gets 32dp
            // and the subtitle 48dp.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(2f),
                contentAlignment = Alignment.CenterStart
            ){
                EllipsisText(
                    text = item.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = ViewsModule.colors.white75Color,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    style = textStyles.bold
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(3f),
                contentAlignment = Alignment.CenterStart
            ){
                // The subtitle may wrap to three lines in its larger share, while the title is cut
                // to a single line.
                EllipsisText(
                    text = item.subtitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = ViewsModule.colors.white75Color,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Start,
                    maxLines = 3,
                    style = textStyles.regular
                )
            }
        }
    }

}
