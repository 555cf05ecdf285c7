/*
 * Renders one issue card for a grid or list. IssueCell sizes the card and shows either a shimmer
 * placeholder or IssueCellContent. The content and its overlays (DownloadProgress, IssuePopupMenu)
 * each collect flows from the view model returned by IssueCellViewModel.get(issueId), so they
 * recompose when the title, image, download, share, follow or favourite status changes. The popup
 * menu builds its labels from network connectivity and those statuses, and pairs them by position
 * with a fixed list of view-model actions. ScreenFloatIssueCell works out the card size from the
 * screen width and column count before delegating to IssueCell.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ItemsPopupMenu
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.InfiniteLoader
import ru.melvono.kiozk.views.common.ShimmerEffect
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.content.SuspendBoolStatus

@Composable
fun IssueCell(
    modifier: Modifier = Modifier,
    parameters: IssueCellParameters,
    isPlaceholder: Boolean = false,
    issueId: Int,
    cellClick: (Int) -> Unit = {},
) {
    // The card size and corner radius come from parameters in dp. The click is wrapped in composed
    // so that remember for the interaction source runs inside the modifier's own composition.
    Card(
        modifier = modifier
            .width(parameters.cardWidth.dp)
            .height(parameters.cardHeight.dp)
            // click without ripple indication
            .composed {
                // A null indication removes the ripple. Taps on a placeholder are swallowed, so
                // cellClick never receives the id of a cell that is still loading.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { if(!isPlaceholder) cellClick(issueId) }
                )
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground
    ) {
        // Placeholders never compose IssueCellContent, so no view-model state is collected for
        // them.
        if(isPlaceholder)
            ShimmerEffect()
        else
            IssueCellContent(issueId)
    }

}

@Composable
fun IssueCellContent(issueId: Int){
    val state by IssueCellViewModel.get(issueId).state.collectAsState()
    val textStyleProvider = ViewsModule.textStyleProvider

    // BottomEnd alignment puts IssuePopupMenu over the bottom-right corner of the column, under
    // the date text.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomEnd,
    ){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the image area all the height left after the two text rows,
            // whatever the card height.
            Box(modifier = Modifier
                .fillMaxSize()
                .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // With no image the area stays empty, but DownloadProgress is still drawn. A null
                // subImage is passed as an empty string.
                state.image?.let {  image ->
                    ReleaseImage(
                        Modifier.fillMaxSize(),
                        image,
                        subImage = state.subImage ?: ""
                    )
                }

                // This is declared after the image so its dimming layer and loader paint on top of
                // it.
                DownloadProgress(issueId)

            }
            // A null title is shown as an empty string, so the row keeps its padding even when
            // there is no text.
            EllipsisText(
                state.title ?: "",
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
                    .wrapContentSize(),
                style = textStyleProvider.regular.copy(
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 14.sp
                )
            )
            // The date has no top padding because the title's bottom padding already separates the
            // two rows.
            EllipsisText(
                state.date ?: "",
                modifier = Modifier
                    .alpha(0.5f)
                    .padding(start = 8.dp, end = 20.dp, bottom = 8.dp)
                    .wrapContentSize(),
                style = textStyleProvider.regular.copy(
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 14.sp
                )
            )

        }
        // Padding wraps the size on both sides. The button takes 6dp above and below a 48x48 box,
        // and the inner padding leaves a 40x32 area. IssuePopupMenu adds its clickable after this
        // modifier, so only that inner area opens the menu.
        IssuePopupMenu(issueId, buttonModifier = Modifier
            .padding(vertical = 6.dp)
            .width(48.dp)
            .height(48.dp)
            .padding(top = 8.dp, end = 8.dp, bottom = 8.dp))
    }
}

@Composable
fun DownloadProgress(issueId: Int){
    // This collects downloadState on its own, so progress updates recompose only this overlay.
    val state by IssueCellViewModel.get(issueId).downloadState.collectAsState()
    // LOADING and PROCESS both dim the image with a translucent dark layer and show the spinner.
    if(state.cacheStatus == CacheStatus.LOADING || state.cacheStatus == CacheStatus.PROCESS) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.parse("#40000000"))
        )
        InfiniteLoader()
    }
    // The percentage appears only in PROCESS. downloadProgress is a fraction, and toInt truncates:
    // 0.374 gives "37 %".
    if(state.cacheStatus == CacheStatus.PROCESS) {
        EllipsisText(
            "${(state.downloadProgress * 100).toInt()} %",
            color = ViewsModule.colors.mainThemeColor,
            fontSize = 12.sp
        )
    }
}

@Composable
fun IssuePopupMenu(
    issueId: Int,
    buttonTint: Color = ViewsModule.colors.halfGrayColor,
    buttonModifier: Modifier,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    menuBackgroundColor: Color = Color.White,
    menuTextColor: Color = ViewsModule.colors.mainDarkColor,
) {

    // These vars hold the default labels. The connected branch below reassigns them on each
    // composition from the current statuses.
    var downloadStatusString = getStringResource(R.string.download_issue)
    var shareStatusString = getStringResource(R.string.share)
    // The default follow label is the unsubscribe text. It switches to subscribe only when
    // followStatus is FALSE.
    var followStatusString = getStringResource(R.string.unsubscribe)
    var favStatusString = getStringResource(R.string.add_to_favorite)

    val waitString = getStringResource(R.string.waiting)

    val followStatusEnter = getStringResource(R.string.subscribe)

    val favStatusExit = getStringResource(R.string.remove_from_favorite)

    val downloadStatusProcessString = getStringResource(R.string.cancel_downloading)
    val downloadStatusCacheString = getStringResource(R.string.remove)

    // remember keeps the menu open across recompositions. A tap on the button sets it, and the
    // dismiss callback of ItemsPopupMenu clears it.
    val menuIsShown = remember { mutableStateOf(false) }

    val issueCellViewModel = IssueCellViewModel.get(issueId)

    val download = issueCellViewModel.downloadState.collectAsState()

    val favStatus = issueCellViewModel.favStatus.collectAsState()
    val followStatus = issueCellViewModel.followStatus.collectAsState()
    val shareStatus = issueCellViewModel.shareStatus.collectAsState()

    // This is a plain Boolean call, not collected state, so the menu shows the value read at the
    // last recomposition.
    val isConnected = ConnectorModule.networkStatusListener.isConnected()


    val modifier = buttonModifier
        // click without ripple indication
        .composed {
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { menuIsShown.value = true }
            )
        }
        .padding(paddingValues)
    Box(modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The dots icon is decorative, hence the empty contentDescription. It is tinted with
        // buttonTint.
        Image(
            painter = painterResource(id = R.drawable.ic_dots),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(buttonTint)
        )

        // When online, all four labels are listed in the same order as popupLambda: download,
        // share, follow, favourite.
        val popupContent = if(isConnected){
            // The when covers every CacheStatus. EMPTY keeps "download", CACHE offers removal, and
            // an active download offers cancellation.
            downloadStatusString = when(download.value.cacheStatus){
                CacheStatus.EMPTY -> downloadStatusString
                CacheStatus.CACHE ->  downloadStatusCacheString
                CacheStatus.LOADING, CacheStatus.PROCESS ->  downloadStatusProcessString
            }

            // Share shows the waiting text only while a share is in PROCESS; otherwise it keeps
            // the default label.
            shareStatusString = when(shareStatus.value){
                SuspendBoolStatus.PROCESS ->  waitString
                else ->  shareStatusString
            }

            followStatusString = when(followStatus.value){
                SuspendBoolStatus.FALSE ->  followStatusEnter
                SuspendBoolStatus.PROCESS ->  waitString
                else ->  followStatusString
            }

            // Favourite TRUE offers removal, and PROCESS shows waiting. Any other value keeps the
            // add label.
            favStatusString = when(favStatus.value){
                SuspendBoolStatus.TRUE ->  favStatusExit
                SuspendBoolStatus.PROCESS ->  waitString
                else ->  favStatusString
            }

            listOf(downloadStatusString, shareStatusString, followStatusString, favStatusString)
        }else{
            // Offline, only a cached issue gets a menu entry. Its removal label sits at index 0,
            // the same position as downloadOrRemove in popupLambda. Otherwise the list is empty.
            if(download.value.cacheStatus == CacheStatus.CACHE){
                listOf(downloadStatusCacheString)
            }else{
                emptyList()
            }
        }

        // The order here must match the labels in popupContent, because the two lists are passed
        // side by side.
        val popupLambda = listOf(
            { issueCellViewModel.downloadOrRemove() },
            { issueCellViewModel.share() },
            { issueCellViewModel.follow() },
            { issueCellViewModel.fav() }
        )
        // The dismiss lambda resets menuIsShown so the next tap on the button can reopen the menu.
        ItemsPopupMenu(popupContent, popupLambda, menuIsShown.value, { menuIsShown.value = false }, menuBackgroundColor, menuTextColor)
    }
}

@Composable
fun ScreenFloatIssueCell(
    modifier: Modifier = Modifier,
    issueId: Int, columnCount: Int,
    isPlaceholder: Boolean = false,
    cellClick: (Int) -> Unit = {},
){

    val configuration = LocalConfiguration.current
    // The screen holds columnCount + 1 gaps of 16dp, and integer division spreads the rest across
    // the columns. For example, a width of 360 with 2 columns gives (360 - 48) / 2 = 156.
    val cellWidth = (configuration.screenWidthDp - 16 * (columnCount + 1)) / columnCount
    // The height uses a 3:4 image area plus 60dp for the text rows: 156 * 4 / 3 + 60 = 268.
    val cellHeight = cellWidth * 4 / 3 + 60


    // This cell uses a white background, an 8dp radius and no sticker; only the size varies with
    // the screen.
    IssueCell(
        modifier = modifier,
        parameters = IssueCellParameters(Color.White, 8, cellWidth, cellHeight, hasSticker = false),
        isPlaceholder = isPlaceholder,
        issueId = issueId,
        cellClick = cellClick
    )

}
