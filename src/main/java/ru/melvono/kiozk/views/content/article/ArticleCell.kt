/*
 * Draws article tiles as cards and builds the three-dots action menu for an article. ArticleCell
 * either shows an empty placeholder card or hands off to ArticleCellContent. ArticleCellContent
 * gets a view model for the article and issue ids, collects its state, and stacks the cover image,
 * a gradient, a text column and the action buttons inside one Box. ArticlePopupMenu gets a view
 * model for the same pair of ids and collects its download, like and share flows. It builds the
 * menu items from network status and cache status, and can add reader items for font size and read
 * mode. Clicks go either to caller callbacks (onClick, dayMode, fontSize, openIssue) or to view
 * model methods such as downloadOrRemove, share, like and dislike.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.LikeDislikeButtons
import ru.melvono.kiozk.views.common.ReaderPopupMenu
import ru.melvono.kiozk.views.common.ReaderPopupMenuItem
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.content.LikeStatus
import ru.melvono.kiozk.views.R

/*
    Компонент плитки статьи
 */

@Composable
fun ArticleCell(
    modifier: Modifier = Modifier,
    parameters: ArticleCellParameters,
    articleId: Int,
    isPlaceholder: Boolean = false,
    issueId: Int? = null,
    onClick: (Int, Int?, String) -> Unit,
) {
    // The placeholder uses the same height, corner radius and background as the real card, so
    // swapping it for content does not change the list layout. This branch creates no view model
    // and collects no state.
    if (isPlaceholder) {
        Card(
            modifier = modifier
                .fillMaxWidth()
                .height(parameters.cardHeight.dp),
            shape = RoundedCornerShape(parameters.cardRadius.dp),
            backgroundColor = parameters.cardBackground,
        ) {

        }
    } else {
        // Only this branch reaches the view model, so a placeholder tile causes no state
        // subscription.
        ArticleCellContent(modifier, parameters, articleId, issueId, onClick)
    }
}

/**
 * Renders a loaded tile. Every text element is optional and is drawn only when its state field is
 * non-null, so a partly loaded state shows a partial tile and never fails.
 */
@Composable
fun ArticleCellContent(
    modifier: Modifier = Modifier,
    parameters: ArticleCellParameters,
    articleId: Int,
    issueId: Int? = null,
    onClick: (Int, Int?, String) -> Unit,
) {
    // создание viewmodel и получение состояния плитки
    val model = ArticleCellViewModel.get(ArticleUID(articleId, issueId))
    // The delegated read subscribes this composable to the flow, so each new emission recomposes
    // the tile with fresh image, text and counts.
    val state by model.state.collectAsState()

    // стиль текста
    val provider = ViewsModule.textStyleProvider

    // The card height is fixed from parameters, so long titles are cut off by EllipsisText rather
    // than growing the card.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(parameters.cardHeight.dp)
            .noRippleClickable {
                // A missing issueId (a source article) is sent as null and a missing title as "".
                // The state is read when the click happens, so the title is the latest one loaded.
                onClick(articleId, issueId, state.title ?: "")
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ) {
        // Children of this Box are layered in declaration order, with later ones drawn on top.
        // Children without their own alignment sit at the bottom-end corner, which is how the
        // action row ends up in the lower right.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.BottomEnd
        ) {
            // полноразмерная заставка
            state.image?.let {
                // The image is drawn only when state.image is present, and it fills the whole card
                // behind everything else.
                ReleaseImage(
                    Modifier.fillMaxSize(),
                    image = it,
                    subImage = state.subImage ?: ""
                )
            }
            // The gradient is declared after the image and before the text, so it darkens the
            // picture under the white labels. It is drawn even when no image is loaded.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.parse("#00000000"),
                                Color.parse("#DD000000")
                            )
                        )
                    )
            )

            // The weighted Spacer below takes all leftover height in this Column. The category
            // badge therefore stays at the top, and the title, magazine and reading-time rows sink
            // to the bottom of the card.
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The badge needs both the parameter flag and a non-null category. If either is
                // missing, the Spacer simply starts at the top.
                if (parameters.hasCategory) {
                    // элемент категории
                    state.category?.let {
                        // The background comes before the padding in the chain, so the tinted
                        // rounded shape covers the padding too. The larger 16dp end padding leaves
                        // room for the rounded bottom-end corner.
                        Text(
                            it,
                            modifier = Modifier
                                .background(
                                    ViewsModule.colors.darkCover,
                                    RoundedCornerShape(
                                        bottomEnd = 16.dp
                                    )
                                )
                                .wrapContentSize()
                                .padding(
                                    6.dp, 6.dp, 16.dp, 6.dp
                                ),

                            color = ViewsModule.colors.mainThemeColor,
                            style = provider.regular
                        )
                    }
                }

                // сепаратор
                Spacer(
                    Modifier
                        .fillMaxSize()
                        .weight(1f)
                )

                // The outer bottom padding separates the title from the rows below. The inner
                // start padding lines it up with those rows through contentPaddingLeft. At most
                // three lines are shown.
                state.title?.let {
                    // элемент "заголовок статьи"
                    EllipsisText(
                        it,
                        Modifier
                            .padding(
                                bottom = 16.dp
                            )
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                end = 16.dp
                            ),
                        color = Color.White,
                        fontSize = 16.sp,
                        maxLines = 3,
                        style = provider.regular
                    )
                }

                // The magazine row has only 8dp bottom padding, while the reading-time row uses
                // contentPaddingBottom. When reading time is missing, the magazine row sits closer
                // to the card edge.
                state.magazine?.let {
                    // элемент "журнал статьи"
                    Row(
                        modifier = Modifier
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                bottom = 8.dp
                            )
                            .wrapContentSize(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // An empty contentDescription leaves the icon without an accessibility
                        // label. The same holds for the reading-time icon below.
                        Image(
                            painter = painterResource(R.drawable.ic_calendar),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .width(16.dp)
                                .height(16.dp),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Inside
                        )
                        // The fixed 225dp width cuts long magazine names through EllipsisText,
                        // however wide the card is.
                        EllipsisText(
                            it,
                            Modifier
                                .width(225.dp)
                                .wrapContentHeight(),
                            color = Color.White,
                            fontSize = 12.sp,
                            style = provider.regular
                        )
                    }
                }

                // This row uses contentPaddingBottom as its bottom padding, the same value as the
                // action row, so both rows end at the same height from the card's bottom.
                state.time?.let {
                    // элемент "время чтения статьи"
                    Row(
                        modifier = Modifier
                            .padding(
                                start = parameters.contentPaddingLeft.dp,
                                bottom = parameters.contentPaddingBottom.dp
                            )
                            .wrapContentSize(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_read_time),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .width(16.dp)
                                .height(16.dp),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Inside
                        )
                        // The unit is appended in code. For example, a time of 7 is displayed as
                        // "7 min".
                        EllipsisText(
                            "$it min",
                            Modifier
                                .width(225.dp)
                                .wrapContentHeight(),
                            color = Color.White,
                            fontSize = 12.sp,
                            style = provider.regular
                        )
                    }
                }
            }

            // This row is declared after the Column, so it is drawn above the text. It takes the
            // Box's bottom-end alignment, placing it in the lower right corner.
            Row(
                modifier = Modifier
                    .padding(
                        end = parameters.contentPaddingRight.dp,
                        bottom = parameters.contentPaddingBottom.dp
                    )
                    .wrapContentSize(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The buttons receive this tile's view model itself, not the ids.
                LikeDislikeButtons(viewModel = model)

                // The padding comes after clickable in the chain, so the whole 40 by 40 dp box
                // reacts to taps. The 10dp end padding only shifts the icon inside it.
                Box(
                    modifier = Modifier
                        .width(40.dp)
                        .height(40.dp)
                        .clickable {
                            // The same call serves every cache state. The popup menu labels it as
                            // download, cancel or remove depending on CacheStatus.
                            model.downloadOrRemove()
                        }
                        .padding(
                            end = 10.dp
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    DownloadArticleIcon(articleId, issueId)
                }
            }

            // Declared last in the outer Box, the progress indicator is drawn above all other
            // layers.
            DownloadArticleProgress(articleId, issueId)
        }
    }
}

/**
 * A dots icon that opens a popup of article actions. The item list is rebuilt on every
 * recomposition from the current download, like, share and network state.
 */
@Composable
fun ArticlePopupMenu(
    articleId: Int,
    issueId: Int? = null,
    buttonTint: Color = ViewsModule.colors.halfGrayColor,
    modifier: Modifier,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    dayMode: (Boolean) -> Unit = {},
    fontSize: (Boolean) -> Unit = {},
    isDayMode: Boolean = true,
    isReaderMenu: Boolean = false,
    articleReaderMenu: Boolean = false,
    issueInCache: Boolean = false,
    openIssue: (() -> Unit)? = null
) {
    // строки
    val strWaiting = getStringResource(R.string.waiting)
    val strShare = getStringResource(R.string.share)
    val strDislike = getStringResource(R.string.dislike)
    val strLike = getStringResource(R.string.like)
    val strShowInIssueReader = getStringResource(R.string.show_in_issue_reader)
    val strDownloadArticle = getStringResource(R.string.download_article)
    val strCancelDownloading = getStringResource(R.string.cancel_downloading)
    val strRemove = getStringResource(R.string.remove)
    val strReadMode = getStringResource(R.string.read_mode)
    val strFontSize = getStringResource(R.string.font_size)

    // состояние открытия меню
    val menuOpened = remember { mutableStateOf(false) }

    // создание viewmodel и получение состояний загрузки, оценки и шаринга
    val model = ArticleCellViewModel.get(articleId, issueId)
    // The three flows are collected so that labels and check marks follow the view model while the
    // menu is shown.
    val downloadState by model.downloadState.collectAsState()
    val likeProcessStatus by model.likeProcessStatus.collectAsState()
    val shareStatus by model.shareStatus.collectAsState()
    // Connectivity is read with a plain call, not collected like the flows above it.
    val isConnected = ConnectorModule.networkStatusListener.isConnected()

    // The padding comes after the click handler, so the padded area also opens the menu.
    Box(
        modifier = modifier
            .noRippleClickable { menuOpened.value = true }
            .padding(paddingValues),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_dots),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize(),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(buttonTint)
        )

        // стиль текста
        val provider = ViewsModule.textStyleProvider

        // There are three cases. When online, all actions are offered. When offline with the
        // article cached, only removal and opening the issue are offered. When offline and not
        // cached, the list starts empty.
        val list = if (isConnected) {
            mutableListOf<ReaderPopupMenuItem>().apply {

                // This when has no else branch and covers each CacheStatus value, so a new status
                // value needs a label here.
                val cacheTitle = when (downloadState.cacheStatus) {
                    CacheStatus.EMPTY -> strDownloadArticle
                    CacheStatus.PROCESS, CacheStatus.LOADING -> strCancelDownloading
                    CacheStatus.CACHE -> strRemove
                }
                add(ReaderPopupMenuItem(
                    isButton = true,
                    title = cacheTitle,
                    onClick = { model.downloadOrRemove() },
                ))

                // While sharing is in progress, the label changes to the waiting text, but the
                // item still calls share on click.
                val shareTitle = if (shareStatus == SuspendBoolStatus.PROCESS) strWaiting else strShare
                add(ReaderPopupMenuItem(
                    isButton = true,
                    title = shareTitle,
                    onClick = { model.share() },
                ))

                // A like or dislike is shown as checked only when no request is running. During
                // progress, the check is cleared even if the status already matches.
                val isLike =
                    likeProcessStatus.likeStatus == LikeStatus.LIKE && likeProcessStatus.progress == false
                add(ReaderPopupMenuItem(
                    isButton = true,
                    title = strLike,
                    checked = isLike,
                    onClick = { model.like() },
                ))

                val isDislike =
                    likeProcessStatus.likeStatus == LikeStatus.DISLIKE && likeProcessStatus.progress == false
                add(ReaderPopupMenuItem(
                    isButton = true,
                    title = strDislike,
                    checked = isDislike,
                    onClick = { model.dislike() },
                ))
                // When online, the issue link needs a non-null issueId. The offline branch below
                // checks issueInCache instead and does not look at issueId.
                if (issueId != null && articleReaderMenu) {
                    add(ReaderPopupMenuItem(
                        isButton = true,
                        title = strShowInIssueReader,
                        onClick = { openIssue?.invoke() },
                    ))
                }
            }
        } else if (downloadState.cacheStatus == CacheStatus.CACHE) {
            mutableListOf<ReaderPopupMenuItem>().apply {
                add(ReaderPopupMenuItem(
                    isButton = true,
                    title = strRemove,
                    onClick = { model.downloadOrRemove() },
                ))
                if (issueInCache && articleReaderMenu) {
                    add(ReaderPopupMenuItem(
                        isButton = true,
                        title = strShowInIssueReader,
                        onClick = { openIssue?.invoke() },
                    ))
                }
            }
        } else {
            // When offline and not cached, the popup gets only the reader items if isReaderMenu is
            // set, otherwise an empty list.
            mutableListOf()
        }

        // The reader items go in at index 2, or at the end if the list is shorter. For example,
        // the online list of 4 or 5 items gets them after download and share, before like. A
        // cached offline list of 1 item gets them at index 1, and an empty list at index 0.
        if (isReaderMenu) {
            // пункты читалки вставляются не дальше третьей позиции
            list.addAll(
                2.coerceAtMost(list.size), listOf(
                    ReaderPopupMenuItem(
                        isButton = false,
                        title = strFontSize,
                        checked = null,
                        icon1 = {
                            Text(
                                "A",
                                color = Color.White,
                                fontSize = 20.sp,
                                style = provider.regular
                            )
                        },
                        icon2 = {
                            Text(
                                "a",
                                color = Color.White,
                                fontSize = 20.sp,
                                style = provider.regular
                            )
                        },
                        onClick = {
                            fontSize(it)
                        }
                    ),
                    ReaderPopupMenuItem(
                        isButton = false,
                        title = strReadMode,
                        checked = isDayMode,
                        icon1 = {},
                        icon2 = {},
                        onClick = {
                            dayMode(it)
                        }
                    )
                )
            )
        }

        // The two colors swap with isReaderMenu. The reader popup gets the dark menu color and
        // white, while the regular popup gets white and the dark theme color.
        ReaderPopupMenu(
            list,
            menuOpened.value,
            { menuOpened.value = false },
            if (isReaderMenu) ViewsModule.colors.mainDarkMenuColor else Color.White,
            if (isReaderMenu) Color.White else ViewsModule.colors.mainDarkColor
        )
    }
}
