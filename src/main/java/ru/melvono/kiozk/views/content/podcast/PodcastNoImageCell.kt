/*
 * Renders podcast list cells in Jetpack Compose. There are two cards: a search-result card with
 * highlighted title and content, and a plain card with source, title and description. Both end
 * with a shared bottom row that holds the play button, the time text, a download toggle and an
 * overflow menu. Every composable looks up per-podcast view models by podcastId and collects their
 * StateFlows, so a cell recomposes whenever that podcast's cell, download, like or share state
 * changes. The openArticle callback travels unchanged from each cell through PodcastBottomRow into
 * PodcastPopupMenu, which is the only place it is invoked.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ItemsPopupMenu
import ru.melvono.kiozk.views.common.convertToHMSText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.highlightString
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.content.LikeStatus
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

/**
 * Chooses between an empty 100 dp placeholder card and the real search cell. On the placeholder
 * path no view model is looked up and podcastId and the callbacks go unused.
 */
@Composable
fun PodcastSearchCell(
    parameters: PodcastCellParameters,
    podcastId: Int,
    isPlaceholder: Boolean = false,
    cellClick: (podcastId: Int) -> Unit = {},
    openArticle: (Int?, Int?, String) -> Unit
){
    if (isPlaceholder) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            shape = RoundedCornerShape(parameters.cardRadius.dp),
            backgroundColor = parameters.cardBackground,
        ) {
        }

    } else {
        PodcastSearchCellContent(parameters, podcastId, cellClick, openArticle)
    }
}

@Composable
fun PodcastSearchCellContent(
    parameters: PodcastCellParameters,
    podcastId: Int,
    cellClick: (podcastId: Int) -> Unit = {},
    openArticle: (Int?, Int?, String) -> Unit
){
    // Two view models are keyed by the same podcastId. The general cell state supplies the source
    // line and the bottom row, while the search view model supplies the highlighted title and
    // content.
    val vm = PodcastCellViewModel.getChecked(podcastId)
    val viewModel = PodcastSearchCellViewModel.get(podcastId)
    val podcastData by vm.state.collectAsState()
    // resultData may be null; in that case both the title and the content are skipped, and the
    // card shows only the source and the bottom row.
    val resultData by viewModel.searchState.collectAsState()
    val textProvider = ViewsModule.textStyleProvider
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .noRippleClickable {
                cellClick(podcastId)
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ){
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the source line applies parameters.contentPaddingTop, so when source is null
            // the title starts flush with the top edge of the card.
            podcastData.source?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(top = parameters.contentPaddingTop.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 12.sp,
                    style = textProvider.bold
                )
            }
            resultData?.title?.let {
                // Unlike PodcastNoImageCellContent, which shows podcastData.title as is, the
                // search result title goes through highlightString before display.
                Text(
                    text = it.highlightString(),
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 16.sp,
                    style = textProvider.bold
                )
            }

            // The 16 dp bottom padding separates the content from the bottom row; the row adds its
            // own 8 dp on top of that.
            resultData?.content?.let {
                Text(
                    text = it.highlightString(),
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 14.sp,
                    style = textProvider.regular
                )
            }
            PodcastBottomRow(podcastId, parameters, openArticle)
        }
    }
}



/**
 * Follows the same placeholder pattern, at 180 dp. Note that cellClick comes before isPlaceholder
 * here, the reverse of PodcastSearchCell, so positional callers must follow each function's own
 * order.
 */
@Composable fun PodcastNoImageCell(
    parameters: PodcastCellParameters,
    podcastId: Int,
    cellClick: (podcastId: Int) -> Unit = {},
    isPlaceholder: Boolean = false,
    openArticle: (Int?, Int?, String) -> Unit
){
    if (isPlaceholder) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            shape = RoundedCornerShape(parameters.cardRadius.dp),
            backgroundColor = parameters.cardBackground,
        ) {
        }

    } else {
        PodcastNoImageCellContent(parameters, podcastId, cellClick, openArticle)
    }
}

/**
 * Shows exactly one of three texts: the listened label, the remaining time when playback has
 * passed 10, or the full duration otherwise. It adds a progress bar only in the remaining-time
 * case.
 */
@Composable fun PodcastTimeText(podcastId: Int, parameters: PodcastCellParameters){
    val cellData by PodcastCellViewModel.getChecked(podcastId).state.collectAsState()
    val locale by LocaleHolder.currentLocale.collectAsState()
    // The listened flag wins over any stored position, so a finished podcast never shows a
    // remaining time or a bar.
    val time = if (cellData.listened){
        getStringResource(R.string.listened)
    } else if (cellData.currentTime > 10F){
        // The remaining seconds are computed here, and toLong truncates any fraction. For example,
        // maxTime 1800.5 and currentTime 600.0 give 1200.
        val secondsLeft = (cellData.maxTime - cellData.currentTime).toLong()
        val pattern = getStringResource(
            if (secondsLeft > 3600){
                R.string.hours_pattern
            } else if (secondsLeft > 60){
                R.string.minutes_pattern
            } else R.string.seconds_pattern)
        // The remaining span is formatted as a time of day just after the epoch. The UTC zone
        // keeps the device's offset from being added to the hour field. The collected locale makes
        // the text recompose when LocaleHolder changes.
        val sdf = SimpleDateFormat(pattern, locale)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // For example, 90 seconds left becomes Date(90000). It is formatted with the minutes
        // pattern, and the result is inserted into the left_time string.
        getStringResource(R.string.left_time, sdf.format(Date(secondsLeft * 1000)))
    } else {
        convertToHMSText(cellData.maxTime)
    }
    Text(
        text = time,
        modifier = Modifier
            .wrapContentSize()
            .padding(start = parameters.contentPaddingLeft.dp, end = 16.dp),
        color = ViewsModule.colors.darkCover,
        fontSize = 12.sp
    )
    // Uses the same condition as the remaining-time branch above, so the bar and the left-time
    // text always appear together.
    if (cellData.listened.not() && cellData.currentTime > 10F){
        // The progress is a fraction of the full length, e.g. 300 / 1200 = 0.25 fills a quarter of
        // the 60 dp bar.
        LinearProgressIndicator(
            progress = cellData.currentTime / cellData.maxTime,
            modifier = Modifier
                .padding(top = 2.dp)
                .height(3.dp)
                .width(60.dp),
            color = ViewsModule.colors.mainThemeColor
        )
    }
}

/**
 * Builds a fixed 40 dp high row with the play button and time text on the left, a flexible spacer,
 * and then the download toggle and the menu pinned to the right edge.
 */
@Composable fun PodcastBottomRow(
    podcastId: Int,
    parameters: PodcastCellParameters,
    openArticle: (Int?, Int?, String) -> Unit
){
    val vm = PodcastCellViewModel.getChecked(podcastId)
    Row(
        Modifier
            .padding(top = 8.dp, bottom = 8.dp)
            .fillMaxWidth()
            .height(40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // The first argument is an empty lambda; the button receives podcastId as its last
        // argument.
        PlayPauseButton(
            {},
            Modifier
                .padding(start = parameters.contentPaddingLeft.dp)
                .width(28.dp)
                .height(28.dp).border(3.dp, ViewsModule.colors.mainThemeColor, CircleShape),
            ViewsModule.colors.mainDarkColor,
            podcastId
        )

        PodcastTimeText(podcastId, parameters)

        // The weight(1f) lets the spacer take all leftover width, which pushes the download box
        // and the menu to the end of the row.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.dp)
                .weight(1f)
        )

        // The whole 40 dp box is the tap target and calls downloadOrRemove, the same action as the
        // first popup menu item.
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .noRippleClickable { vm.downloadOrRemove() },
            contentAlignment = Alignment.Center
        ) {
            PodcastProgressDownloadButton(podcastId)
        }
        Box(modifier = Modifier
            .padding(end = parameters.contentPaddingRight.dp)
            .width(28.dp).height(28.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The menu fills its 28 dp box, so the dots icon and its click area share that size.
            PodcastPopupMenu(
                podcastId,
                modifier = Modifier.fillMaxSize(),
                openArticle = openArticle
            )
        }
    }
}

/**
 * Renders the plain card from PodcastCellViewModel state only. Each of source, title and
 * description is skipped when null, and the card always ends with PodcastBottomRow.
 */
@Composable fun PodcastNoImageCellContent(
    parameters: PodcastCellParameters,
    podcastId: Int,
    cellClick: (podcastId: Int) -> Unit = {},
    openArticle: (Int?, Int?, String) -> Unit
){
    val podcastData by PodcastCellViewModel.getChecked(podcastId).state.collectAsState()
    val locale by LocaleHolder.currentLocale.collectAsState()
    val textProvider = ViewsModule.textStyleProvider
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .noRippleClickable {
                cellClick(podcastId)
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ){
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            podcastData.source?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(top = parameters.contentPaddingTop.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 12.sp,
                    style = textProvider.bold
                )
            }
            podcastData.title?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 16.sp,
                    style = textProvider.bold
                )
            }
            // The description has no bottom padding; the gap before the bottom row comes from the
            // row's own 8 dp top padding.
            podcastData.description?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = parameters.contentPaddingLeft.dp, end = parameters.contentPaddingRight.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 14.sp,
                    style = textProvider.regular
                )
            }
            PodcastBottomRow(podcastId, parameters, openArticle)
        }
    }
}

/**
 * Draws a tinted dots icon that opens a popup menu with actions for download or remove, share,
 * like, dislike and, when an article id exists, read article. Titles reflect the live download,
 * share and like states collected from the podcast's view model.
 */
@Composable
fun PodcastPopupMenu(
    podcastId: Int,
    buttonTint: Color = ViewsModule.colors.halfGrayColor,
    modifier: Modifier, paddingValues: PaddingValues = PaddingValues(0.dp),
    menuBackgroundColor: Color = Color.White,
    menuTextColor: Color = ViewsModule.colors.mainDarkColor,
    openArticle: (Int, Int?, String) -> Unit
){
    // All titles are resolved on every recomposition, and the state-dependent ones are chosen from
    // them further down.
    val waitingTitle = getStringResource(R.string.waiting)
    val shareTitle = getStringResource(R.string.share)
    val dislikeTitle = getStringResource(R.string.dislike)
    val likeTitle = getStringResource(R.string.like)
    val downloadTitle = getStringResource(R.string.download_podcast)
    val cancelDownloadTitle = getStringResource(R.string.cancel_downloading)
    val removeTitle = getStringResource(R.string.remove)
    val readTitle = getStringResource(R.string.read_article)
    // The open flag is remembered per menu instance. Tapping the box sets it to true, and the
    // dismiss lambda passed to ItemsPopupMenu sets it back to false.
    var opened by remember { mutableStateOf(false) }
    val viewModel = PodcastCellViewModel.getChecked(podcastId)

    val cellData by viewModel.state.collectAsState()
    val cacheState by viewModel.downloadState.collectAsState()
    val likeState by viewModel.likeProcessStatus.collectAsState()
    val shareStatus by viewModel.shareStatus.collectAsState()

    // Positions 2 and 3 are where likeTitle and dislikeTitle sit in strings below. While a like
    // request is in progress nothing is marked, and neutral statuses also give null.
    val selectedLikeItem = if (likeState.progress) null else when (likeState.likeStatus){
        LikeStatus.LIKE -> 2
        LikeStatus.DISLIKE -> 3
        else -> null
    }

    Box(modifier = modifier.noRippleClickable { opened = true }.padding(paddingValues), contentAlignment = Alignment.TopStart) {

        Image(
            painter = painterResource(id = R.drawable.ic_dots),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(buttonTint)
        )

        // Because this when is an expression with no else branch, it must list every CacheStatus
        // value. PROCESS and LOADING both offer cancellation.
        val menuTitleDownload = when (cacheState.cacheStatus){
            CacheStatus.EMPTY -> downloadTitle
            CacheStatus.PROCESS, CacheStatus.LOADING -> cancelDownloadTitle
            CacheStatus.CACHE -> removeTitle
        }

        // While sharing is in progress, only the label changes to the waiting text; the share
        // action itself stays in place.
        val menuShareTitle = if (shareStatus == SuspendBoolStatus.PROCESS) waitingTitle else shareTitle

        // The order here must match popupActions, because ItemsPopupMenu pairs titles and actions
        // by position. The selectedLikeItem indices also depend on it. New items should go after the
        // first four.
        val strings = mutableListOf(menuTitleDownload, menuShareTitle, likeTitle, dislikeTitle)
        // The read item is appended as the fifth entry only when the current state has an article
        // id.
        if (cellData.articleId != null) strings.add(readTitle)

        // The "read article" action is always present; it checks the article id when invoked
        val popupActions = mutableListOf<() -> Unit>({viewModel.downloadOrRemove()}, {
            viewModel.share()}, {viewModel.like()}, {viewModel.dislike()}, {
            // cellData is a delegated state, so it is read when the action runs rather than when
            // the lambda was built.
            cellData.articleId?.let {
                openArticle(it, cellData.issueId, cellData.source.nonNull())
            }
        })

        // Receives the open flag, a dismiss callback, the colors and the selected like position
        // computed above.
        ItemsPopupMenu(strings, popupActions, opened, {opened = false}, menuBackgroundColor, menuTextColor, selectedLikeItem)
    }
}

/**
 * Preview of the non-placeholder path with a sample DTO that has a title, a multi-line description
 * and a source.
 */
@Preview
@Composable
private fun PodcastNoImageCellPreview(){
    val imageList: ArrayList<ImageDTO> = arrayListOf(
        ImageDTO("https://www.gstatic.com/webp/gallery/1.webp")
    )

    val data = PodcastDTO(1, null, null, null, null, 0,null, null, "Podcast title", null, "Podcast description " +
            "Podcast description Podcast description Podcast description Podcast description Podcast description\n " +
            "Podcast description Podcast description\nPodcast description" +
            "Podcast description\nPodcast description",
        null, null, "Podcast source", null, null, null, null, null, null,
        null, null, null, null, imageList, null, null, 0, false, false, null)

    // The cell reads its data only through PodcastCellViewModel by id, so the view model must be
    // seeded with the DTO before the cell is composed.
    PodcastCellViewModel.get(data.id).update(data)
    KiozkVMTheme {
        // Passes a no-op openArticle, so the read action does nothing in the preview.
        PodcastNoImageCell(parameters = PodcastCellParameters(
            Color.Transparent, 8, 0, -1, 16, 16, 16, 16
        ), podcastId = data.id, openArticle = {_, _, _->})
    }
}
