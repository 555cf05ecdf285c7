/*
 * Renders the summary screen for one podcast: a top bar with back navigation and a popup menu,
 * then a scrollable list of cards. The cards are built from two state flows, the podcast view
 * model's state and the screen's own state, and every read goes through collectAsState, so any
 * change recomposes the screen. The local rate value carries the score picked in the rate box into
 * the review dialog. The rate box opens the dialog through reviewDialog(true). The dialog then
 * either clears the score and closes, or sends a review and closes.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.R
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.CustomRatingBar
import ru.melvono.kiozk.views.common.ImeDialogListener
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.ContentHolderCard
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.podcast.PodcastPopupMenu
import ru.melvono.kiozk.views.content.podcast.SummaryReviewCell

@Composable
fun SummaryScreenDestination(viewModel: SummaryScreenViewModel)
{
    // Collected as Compose state so the header, popup menu and dialog title follow podcast updates
    // without further wiring.
    val podcastState = viewModel.podcastViewModel.state.collectAsState()
    // The list state is fetched from or stored in the view model under a fixed key, starting at
    // item 0 with offset 0. Because the view model keeps it, the scroll position is not recreated
    // with each composition. The result is cast to LazyListState where it is used.
    val simpleListState =
        viewModel.getOrPut("summaryScreenScrollState") { LazyListState(0, 0) }
    // True only for the landTablet resource qualifier; it switches the content box from full size
    // to a width equal to the screen height.
    val isWideScreen = booleanResource(R.bool.landTablet)
    // On a wide screen of 1280 by 800 dp, the list becomes 800 dp wide and sits at the start of
    // the column.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    val screenState = viewModel.state.collectAsState()

    // Remembered with no keys, so it is seeded from userScore once, at first composition. Later
    // changes to userScore do not reset it. Only the rate box callback writes to it afterwards.
    val rate = remember {
        mutableStateOf(podcastState.value.userScore)
    }

    Column(
        modifier = defaultScreenModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        NavAppBar(
            backItem = TopBarButton.BackItem { viewModel.navBack() },
            items = emptyList(),
            title = getStringResource(R.string.summary_block_header),
            menuItem = {
                PodcastPopupMenu(
                    podcastId = podcastState.value.id,
                    buttonTint = Color.White,
                    modifier = Modifier
                        .padding(end = 14.dp)
                        .width(34.dp)
                        .height(34.dp),
                    paddingValues = PaddingValues(5.dp)
                ) { id, type, value ->
                    viewModel.popupMenuAction(id, type, value)
                }
            }
        )

        // weight(1f) is applied after either branch, so in both layouts the box takes the height
        // left below the app bar inside the Column.
        Box(
            modifier = if (isWideScreen) {
                Modifier
                    .width(screenHeight)
                    .fillMaxHeight()
            }
            else {
                Modifier.fillMaxSize()
            }.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumnWithPadding(
                modifier = Modifier.fillMaxSize(),
                state = simpleListState as LazyListState,
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header and rate box items are always present. The remaining items depend on
                // state and may be absent.
                item {
                    ScreenCard { modifier ->
                        SummaryHeader(modifier, viewModel)
                    }
                }
                item {
                    ScreenCard { modifier ->
                        SummaryRateBox(modifier, viewModel) { score ->
                            rate.value = score
                        }
                    }
                }

                // The description item is added only when the description is non-null. An empty
                // string still produces an item.
                screenState.value.description?.let { descr ->
                    item {
                        SummaryDescription(descr)
                    }
                }

                // Read-with content is hidden only when loading has finished and there is no data.
                // While it is still loading, the item is kept so its loading state can show.
                if (!viewModel.readWithViewModel.contentIsLoaded() ||
                    viewModel.readWithViewModel.hasData()
                ) {
                    item {
                        ReadWithContent(viewModel.readWithViewModel)
                    }
                }

                // The same non-empty check is repeated inside SummaryReviews, so this item never
                // renders an empty reviews card.
                if (screenState.value.reviews.isNotEmpty()) {
                    item {
                        SummaryReviews(viewModel)
                    }
                }
            }
        }
    }

    // The dialog is composed outside the Column. When showReviewDialog turns false it leaves
    // composition, and its remembered text and score are dropped; reopening starts fresh.
    if (screenState.value.showReviewDialog) {
        val reviewTitle = buildAnnotatedString {
            // The prefix keeps the default style. Because pushStyle is never popped, the bold span
            // covers everything appended after it, which is the quoted title.
            append(getStringResource(R.string.rate_book_review))
            pushStyle(
                SpanStyle(
                    fontWeight = FontWeight.Bold
                )
            )
            append(" «" + podcastState.value.title + "»")
        }
        // With no score picked yet, the dialog's rating bar starts at 0.
        val startedScore = rate.value ?: 0

        ReviewDialog(
            reviewTitle,
            {
                // On dismiss, the score is passed as null to setSummaryScore, and only then is the
                // dialog closed.
                viewModel.setSummaryScore(null)
                viewModel.reviewDialog(false)
            },
            startedScore,
            { text, score ->
                viewModel.sendReview(score, text)
                // The review is handed to sendReview first and the dialog closed afterwards. The
                // score sent is the one held in the dialog, which may differ from rate if the user
                // changed it there.
                viewModel.reviewDialog(false)
            },
            viewModel
        )
    }
}

/**
 * Plain text block for the description, padded 16 dp on the sides and drawn at 80 percent opacity.
 */
@Composable
private fun SummaryDescription(
    description: String
) {
    val textStyle = ViewsModule.textStyleProvider
    Text(
        text = description,
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 8.dp
            )
            .wrapContentSize()
            .alpha(0.80f),

        color = ViewsModule.colors.mainDarkColor,
        fontSize = 16.sp,
        style = textStyle.regular,
    )
}

/**
 * The header card shows the first-rus label, cover image, title, author, average rating, the read
 * and listen buttons, and tags, in that order.
 */
@Composable
private fun SummaryHeader(
    modifier: Modifier,
    model: SummaryScreenViewModel
)
{
    val textStyle = ViewsModule.textStyleProvider
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // The cover is a square sized from the screen width, for example 360 dp / 1.7 ≈ 211.8 dp per
    // side.
    val bookImageWidth = screenWidth / 1.7f
    val podcastState = model.podcastViewModel.state.collectAsState()

    val screenState = model.state.collectAsState()

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally)
    {
        if (podcastState.value.firstRus) {
            Text(
                text = getStringResource(R.string.first_rus),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .width(200.dp),
                color = ViewsModule.colors.mainDarkColor
            )
        }

        // Null image and subImage values are passed as empty strings.
        ReleaseImage(
            modifier = Modifier.size(bookImageWidth.dp),
            image = podcastState.value.image ?: "",
            subImage = podcastState.value.subImage ?: "",
        )

        Text(
            text = podcastState.value.title ?: "",
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = ViewsModule.colors.mainDarkColor,
            fontSize = 19.sp,
            textAlign = TextAlign.Center,
            style = textStyle.bold
        )

        podcastState.value.author?.let { author ->
            Text(
                text = author,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = ViewsModule.colors.halfGrayColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = textStyle.regular
            )
        }

        // A null rating is treated as 0, and the rating row is shown only for a positive value.
        // The text has one decimal, so 4.26 shows as 4.3, formatted with the default locale.
        val rating = podcastState.value.rating ?: 0f
        if (rating > 0f) {
            Row(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .wrapContentWidth()
                    .height(30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CustomRatingBar(
                    rating = rating,
                    height = 16.dp
                )
                Text(
                    text = "%.1f".format(rating),
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .wrapContentSize(),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 18.sp,
                    style = textStyle.bold
                )
            }
        }

        Row(
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The read button exists only while articleId is non-null. The click handler reads
            // articleId again at tap time and does nothing if it has since become null.
            if (podcastState.value.articleId != null) {
                // The click is handled by noRippleClickable on the modifier, which comes before
                // the padding so the padded area is clickable too. The button's own onClick is
                // empty.
                CoreButton(
                    modifier = Modifier
                        .widthIn(140.dp, 170.dp)
                        .height(50.dp)
                        .background(
                            ViewsModule.colors.mainThemeColor,
                            CircleShape
                        )
                        .noRippleClickable {
                            podcastState.value.articleId?.let { articleId ->
                                model.navigateToArticle(articleId)
                            }
                        }
                        .padding(start = 30.dp, end = 30.dp),
                    text = getStringResource(R.string.read),
                    onClick = {},
                    borderColor = ViewsModule.colors.mainThemeColor,
                    textColor = Color.White
                )
                // The spacer separates the read button from the listen button and is omitted
                // together with it.
                Spacer(
                    Modifier
                        .width(16.dp)
                        .height(16.dp)
                )
            }
            // The player connection gets a one-item playlist holding this podcast's id. The
            // cellClick lambda it provides starts that id when the listen button is tapped.
            PodcastsListPlayerConnection(
                playlist = listOf(screenState.value.podcastId)
            ) { cellClick ->
                CoreButton(
                    modifier = Modifier
                        .widthIn(140.dp, 170.dp)
                        .height(50.dp)
                        .background(
                            ViewsModule.colors.mainThemeColor,
                            CircleShape
                        )
                        .noRippleClickable {
                            cellClick(screenState.value.podcastId)
                        }
                        .padding(start = 30.dp, end = 30.dp),
                    text = getStringResource(R.string.listen),
                    borderColor = ViewsModule.colors.mainThemeColor,
                    textColor = Color.White
                )
            }
        }

        // Теги
        Box(
            modifier = Modifier
                .padding(
                    top = 8.dp
                )
                .height(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // The box keeps its fixed 40 dp height whether or not there are tags, so the header
            // height does not change when the tags are empty.
            if (screenState.value.tags.isNotEmpty()) {
                Text(
                    text = screenState.value.tags,
                    modifier = Modifier.wrapContentSize(),
                    color = ViewsModule.colors.halfGrayColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    style = textStyle.regular
                )
            }
        }
    }
}

/**
* Компонент с отзывами
 */
@Composable
private fun SummaryReviews(
    model: SummaryScreenViewModel
)
{
    // All reviews are composed at once in a plain Column inside a single lazy list item, so a long
    // list is not lazily loaded.
    val screenState = model.state.collectAsState()
    if (screenState.value.reviews.isNotEmpty()) {
        ContentHolderCard(
            header = getStringResource(R.string.reviews)
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 8.dp
                    )
                    .wrapContentHeight(), horizontalAlignment = Alignment.Start
            ) {
                screenState.value.reviews.forEach { rev ->
                    SummaryReviewCell(rev)
                }
            }
        }
    }
}

/**
 * Shows a prompt and a 32 dp rating bar. Which bar is shown, and what happens on a change, depends
 * on whether summaryScore is null.
 */
@Composable
private fun SummaryRateBox(
    modifier: Modifier,
    model: SummaryScreenViewModel,
    onClick: (Int) -> Unit
)
{
    val textStyle = ViewsModule.textStyleProvider
    val summaryState = model.state.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no score yet, the text asks the user to rate; once summaryScore is set, it labels
        // the bar as the user's score.
        Text(
            text = getStringResource(
                if (summaryState.value.summaryScore == null) {
                    R.string.rate_book_score
                } else {
                    R.string.your_score
                }
            ),
            color = Color.Black,
            fontSize = 16.sp,
            style = textStyle.regular
        )
        // The weighted spacer pushes the rating bar to the end of the row.
        Spacer(Modifier.fillMaxWidth().weight(1f))
        Box(
            modifier = Modifier
                .padding(
                    top = 8.dp,
                    bottom = 8.dp
                )
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // When there is no score yet, the bar starts empty. Picking a rating reports it
            // through onClick, which stores it in rate, and then opens the review dialog.
            if (summaryState.value.summaryScore == null) {
                CustomRatingBar(
                    rating = 0f,
                    height = 32.dp,
                    onRatingChange = { rating ->
                        onClick(
                            rating
                        )
                        model.reviewDialog(true)
                    }
                )
            }
            else {
                // When a score exists, the bar shows it, and any change is sent directly with
                // sendSummaryScore without opening the dialog.
                CustomRatingBar(
                    rating = summaryState.value.summaryScore?.toFloat() ?: 0f,
                    height = 32.dp,
                    onRatingChange = { rating -> model.sendSummaryScore(rating) }
                )
            }
        }
    }
}

/**
 * Modal review form with a rating bar, a text field and a send button. Sending requires non-empty
 * text, and the score may still be 0.
 */
@Composable
private fun ReviewDialog(
    reviewTitle: AnnotatedString,
    dismiss: () -> Unit,
    startedScore: Int,
    onSend: (String, Int) -> Unit,
    model: SummaryScreenViewModel
)
{
    val textStyle = ViewsModule.textStyleProvider
    // Text and score live only while the dialog is in composition. score is seeded once from
    // startedScore.
    val text = remember { mutableStateOf("") }
    val score = remember { mutableStateOf(startedScore) }
    // dismiss is passed to ImeDialogListener, which calls it when the dialog is dismissed.
    ImeDialogListener(dismiss) {
        Card(
            modifier = Modifier
                .noRippleClickable {}
                .width(300.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 16.dp
                    )
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = reviewTitle,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(bottom = 8.dp),
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 16.sp,
                    style = textStyle.regular
                )

                Box(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 8.dp)
                        .wrapContentSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Changes stay local to the dialog and are sent only together with the text.
                    CustomRatingBar(
                        rating = score.value.toFloat(),
                        height = 32.dp,
                        onRatingChange = { rating -> score.value = rating }
                    )
                }

                // The indicator is white when the field is unfocused or disabled and takes the
                // theme colour only while focused.
                val textFieldColors = TextFieldDefaults.textFieldColors(
                    disabledIndicatorColor = Color.White,
                    focusedIndicatorColor = ViewsModule.colors.mainThemeColor,
                    unfocusedIndicatorColor = Color.White,
                    cursorColor = ViewsModule.colors.mainThemeColor
                )

                // The field has a fixed 140 dp height, and its label doubles as the hint shown
                // while it is empty.
                OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .height(140.dp),
                    textStyle = textStyle.regular.copy(
                        fontSize = 14.sp
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (text.value.isNotEmpty()) {
                                // The keyboard's Done action sends the review, skipping empty text
                                // just like the button does.
                                onSend(text.value, score.value)
                            }
                        }
                    ),
                    label = {
                        Text(
                            text = getStringResource(uz.beeline.kiosk.R.string.review_hint),
                            color = Color.LightGray,
                            fontSize = 14.sp,
                            style = textStyle.regular
                        )
                    },
                    colors = textFieldColors
                )

                // The tap is handled by noRippleClickable with the same empty-text check as the
                // Done action.
                CoreButton(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .background(
                            ViewsModule.colors.mainThemeColor,
                            CircleShape
                        )
                        .noRippleClickable {
                            if (text.value.isNotEmpty()) {
                                onSend(text.value, score.value)
                            }
                        },
                    borderColor = ViewsModule.colors.mainThemeColor,
                    text = getStringResource(uz.beeline.kiosk.R.string.send_review),
                    textColor = Color.White
                )
            }
        }
    }
}

/**
 * White rounded card that spans the list width. It hands its content a Modifier with 16 dp
 * padding, fill width and wrap height, and the content must apply that Modifier to get this inner
 * spacing.
 */
@Composable
fun ScreenCard(
    backgroundColor: Color = Color.White,
    content: @Composable (modifier: Modifier) -> Unit
)
{
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = backgroundColor
    ) {
        // The padding Modifier is handed to the content rather than applied to the card, so the
        // content decides where it is applied.
        content(
            Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 16.dp
                )
                .fillMaxWidth()
                .wrapContentHeight()
        )
    }
}
