/*
 * Renders one article search result as a tappable card showing the magazine name, a highlighted
 * title and a highlighted content snippet, with an article popup menu button in the bottom-right
 * corner. Two view models looked up by the same articleId and issueId pair feed it:
 * ArticleCellViewModel supplies the magazine through state, and ArticleSearchCellViewModel
 * supplies title and content through searchState. Both flows are collected as Compose state, so
 * new emissions recompose the card. Tapping the card reports the article id, issue id and magazine
 * to the caller's onClick.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.highlightString
import ru.melvono.kiozk.modulesconnector.utils.nonNull

@Composable
fun ArticleSearchCell(parameters: ArticleCellParameters,
                      articleId: Int,
                      issueId: Int? = null,
                      onClick: (Int, Int?, String) -> Unit,
) {
    val viewModel = ArticleCellViewModel.get(articleId, issueId)
    val searchViewModel = ArticleSearchCellViewModel.get(articleId, issueId)
    // collectAsState turns each flow into Compose state, so this function recomposes whenever
    // either view model emits.
    val state by viewModel.state.collectAsState()
    val searchState by searchViewModel.searchState.collectAsState()
    val textStyleProvider = ViewsModule.textStyleProvider

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .composed {
                // composed gives the modifier its own composition scope, so remember can keep one
                // interaction source per card across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                // With indication set to null the tap shows no visual feedback. Because state is a
                // delegated property, the lambda reads it when the tap happens and passes the
                // magazine current at that moment.
                Modifier.clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = {
                        onClick(articleId, issueId, state.magazine.nonNull())
                    },
                )
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ) {
        // BottomEnd alignment lays the popup menu over the column's bottom-right corner instead of
        // adding a row of its own.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the magazine line uses contentPaddingTop, so when magazine is null the
                // title sits directly against the card's top edge.
                state.magazine?.also {
                    // The outer padding sets vertical spacing, then fillMaxWidth, then the inner
                    // start and end padding insets the text inside the full width.
                    Text(
                        modifier = Modifier
                            .padding(
                                top = parameters.contentPaddingTop.dp,
                                bottom = 8.dp
                            )
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                end = parameters.contentPaddingRight.dp,
                            ),
                        text = it,
                        color = ViewsModule.colors.mainDarkColor,
                        fontSize = 12.sp,
                        style = textStyleProvider.bold,
                    )
                }
                // A null searchState hides both the title and the content, leaving only the
                // magazine line and the menu.
                searchState?.title?.also {
                    Text(
                        modifier = Modifier
                            .padding(
                                bottom = 16.dp
                            )
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                end = parameters.contentPaddingRight.dp,
                            ),
                        text = it.highlightString(),
                        color = ViewsModule.colors.mainDarkColor,
                        fontSize = 16.sp,
                        style = textStyleProvider.bold,
                    )
                }
                // The snippet gets the same treatment as the title but with smaller regular text,
                // and its 16dp bottom padding leaves room above the overlaid menu button.
                searchState?.content?.also {
                    Text(
                        modifier = Modifier
                            .padding(
                                bottom = 16.dp
                            )
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                end = parameters.contentPaddingRight.dp,
                            ),
                        text = it.highlightString(),
                        color = ViewsModule.colors.mainDarkColor,
                        fontSize = 14.sp,
                        style = textStyleProvider.regular,
                    )
                }
            }
            // The menu button is a 34dp square inset 8dp from the end and bottom edges, with 5dp
            // of inner padding passed in as paddingValues.
            ArticlePopupMenu(
                articleId = articleId,
                issueId = issueId,
                buttonTint = ViewsModule.colors.halfGrayColor,
                modifier = Modifier
                    .padding(
                        end = 8.dp,
                        bottom = 8.dp,
                    )
                    .width(34.dp)
                    .height(34.dp),
                paddingValues = PaddingValues(5.dp),
                articleReaderMenu = false,
            )
        }
    }
}
