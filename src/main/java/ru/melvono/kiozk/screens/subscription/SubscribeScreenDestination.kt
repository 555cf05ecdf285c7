/*
 * Builds the subscription screen from the view model's state and sends every tap back to the view
 * model. The state holds three lists: operator, in-app and extra subscriptions. Each list is
 * rendered only when it is non-empty, and all of them sit in one scrolling column over a
 * background image. Every buy button reports the chosen sku through a callback, which the caller
 * wraps with the list's type code. Every back or dismiss gesture ends in the same view model call.
 */
package ru.melvono.kiozk.screens.subscription

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.SizeUtils
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.screens.utils.ScreenModifier
import ru.melvono.kiozk.userservice.subscription.CmsSubscription
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.FloatCoreButton
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.TopBarButton

@Composable
fun SubscribeScreenDestination(
    viewModel: SubscribeScreenViewModel) {
    val ctx = LocalContext.current

    // The tablet flag comes from a resource qualifier, so the status bar offset below is chosen by
    // the device configuration and not by measuring anything.
    val isTablet = booleanResource(R.bool.tablet)
    val density = LocalDensity.current
    // On tablets there is no status bar offset. On phones the column starts below the status bar.
    val statusBarHeight = if (isTablet) 0.dp else
        with(density) {
            // The status bar height is returned in pixels and converted to dp with the current
            // density. For example, 72 px at density 3.0 gives 24.dp of top padding.
            SizeUtils.getStatusBarHeight(ctx).toDp()
        }
    // Reading state.value inside the layout subscribes this composable, so each new state emission
    // recomposes the whole screen, including which groups are shown.
    val state = viewModel.state.collectAsState()
    ScreenModifier(outsideClick = {
        viewModel.navBack()
    }) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = R.drawable.login_bg),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )
            // The Box children are stacked in order. This layer is drawn over the background image
            // and under the Column, so the content is laid on top of both.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color.parse("#D8000000"))
            )
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(top = statusBarHeight)) {
                // topbar
                NavAppBar(
                    backItem = TopBarButton.BackItem { viewModel.navBack() },
                    closeItem = TopBarButton.CloseItem { viewModel.navBack() },
                    title = getStringResource(R.string.subscription_title),
                    modifier = Modifier
                        .zIndex(8f),
                    backgroundColor = Color.Transparent,
                )
                // While all three lists are empty, nothing is shown below the top bar. The list
                // fades in over 500 ms once any list has entries. Only an enter transition is set
                // here.
                AnimatedVisibility(
                    visible = state.value.operatorSubscriptions.isNotEmpty() || state.value.inAppSubscriptions.isNotEmpty() || state.value.extraSubscriptions.isNotEmpty(),
                    enter = fadeIn(animationSpec = tween(durationMillis = 500, delayMillis = 0, easing = LinearOutSlowInEasing))
                ) {
                    // The 24.dp spacing is applied between lazy items. That means it falls between
                    // the operator block, the in-app block and each extra subscription, but not
                    // between cards inside one item.
                    LazyColumn (
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        if (state.value.operatorSubscriptions.isNotEmpty()) {
                            // All operator groups go into one lazy item, so they are composed and
                            // scrolled as a single unit. Each group gets its own card, keyed by
                            // its operator code name.
                            item {
                                // Every subscribe path on this screen hands the sku to
                                // subClick with its list's type: 1 operator, 0 in-app, 2 extra.
                                state.value.operatorSubscriptions.forEach { OperatorSubItem(viewModel, it.operatorCodeName.nonNull(), it.subscriptions,  { code ->
                                   viewModel.subClick(1, code)
                                }) }
                            }
                        }
                        if (state.value.inAppSubscriptions.isNotEmpty()) {
                            item {
                                // The whole in-app list is passed in at once, so InAppSubItems
                                // decides between the single and multiple layouts.
                                InAppSubItems(viewModel, state.value.inAppSubscriptions, { code ->
                                    viewModel.subClick(0, code)
                                })
                            }
                        }
                        if (state.value.extraSubscriptions.isNotEmpty()) {
                            // Each extra subscription becomes its own lazy item, so they are
                            // composed only as they scroll into view and receive the column
                            // spacing between them.
                            items(
                                state.value.extraSubscriptions ) { sub ->
                                ExtraSubItem(sub) { code ->
                                    viewModel.subClick(2, code)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    // The system back button, both top bar buttons and ScreenModifier's outside click all lead to the
    // same viewModel.navBack().
    BackHandler {
        // While this composable is in the composition, the handler takes the system back press
        // away from any outer handler.
        viewModel.navBack()
    }
}

/**
 * Draws one operator's white card with an optional brand logo and four fixed bullet lines. If the
 * operator offers exactly one subscription, it shows a price line and one button. Otherwise it
 * shows the shared multi-row list with its footer.
 */
@Composable
internal fun OperatorSubItem(
    model: SubscribeScreenViewModel,
    operatorName: String,
    subs: List<CmsSubscription>,
    subscribeAction: (String) -> Unit
) {
    Card(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // операторский логотип, если нужен
            AppSettings.cmsSettings.operatorBrands[operatorName]?.run {
                // A zero image id means the brand has no subscribe image. It is skipped here
                // instead of being passed to painterResource. An operator name with no brand entry
                // also shows no logo.
                if (this.subscribeBlockImage != 0) {
                    Image(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .wrapContentWidth()
                            .height(50.dp),
                        painter = painterResource(id = this.subscribeBlockImage),
                        contentDescription = "",
                    )
                }
            }
            Column(modifier = Modifier
                .padding(vertical = 16.dp)
                .wrapContentSize()) {
                // описание подписки в виде пунктов с точками
                TextAndDot(getStringResource(R.string.operator_sub_text_magazines))
                TextAndDot(getStringResource(R.string.operator_sub_text_summaries))
                TextAndDot(getStringResource(R.string.operator_sub_text_lectures))
                TextAndDot(getStringResource(R.string.operator_sub_text_ads))
            }
            // если одна подписка
            if (subs.size == 1) {
                val subItem = subs[0]
                // freeDays picks the price text. With freeDays 7 and price "199", the with_tnb
                // string is formatted with both values. With 0 or any negative value, the
                // without_tnb string gets only the price.
                val freeDays = subItem.freeDays.nonNull()
                val priceAmount = subItem.priceAmount.nonNull()
                EllipsisText(
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .wrapContentSize(),
                    fontSize = 12.sp,
                    color = ViewsModule.colors.halfGrayColor,
                    text = when {
                        freeDays > 0 -> getStringResource(R.string.operator_sub_with_tnb, freeDays, priceAmount)
                        else -> getStringResource(R.string.operator_sub_without_tnb, priceAmount)
                    }
                )
                // кнопка подписки
                FloatCoreButton(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    title = getStringResource(R.string.operator_sub_button_text),
                    backgroundColor = ViewsModule.colors.mainThemeColor,
                    textColor = Color.White,
                    onClick = { subscribeAction(subItem.sku.nonNull()) }
                )
                // The factory runs only when the platform View is first created, so the tag keeps
                // the first sku this slot saw even if subItem later changes.
                AndroidView(
                    factory = { context ->
                        View(context).apply { tag = subItem.sku }
                    }
                )
            } else {
                // если список подписок
                MultipleSubscriptionItems(model, subs, subscribeAction)
            }
        }
    }
}

/**
 * Draws one bullet row: a 7.dp square with 7.dp corner rounding, which makes a full circle. The
 * 2.dp top padding shifts the dot down against the text's line height.
 */
@Composable
private fun TextAndDot(text: String) {
    Row(
        modifier = Modifier.wrapContentSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .padding(top = 2.dp, end = 8.dp)
            .size(7.dp)
            .background(ViewsModule.colors.mainThemeColor, RoundedCornerShape(7.dp))
        )
        EllipsisText(modifier = Modifier
            .wrapContentSize(),
            fontSize = 16.sp, text = text)
    }
}

/**
 * Zero subscriptions draw nothing, because getOrNull returns null and let is skipped. One draws a
 * single white-text block. Two or more use the operator-style list, and the default isOperator and
 * footer flags stay in place.
 */
@Composable
internal fun InAppSubItems(
    model: SubscribeScreenViewModel,
    subs: List<CmsSubscription>,
    subscribeAction: (String) -> Unit
) {
    if (subs.size > 1) {
        MultipleSubscriptionItems(model, subs, subscribeAction)
    } else {
        subs.getOrNull(0)?.let {
            SingleSubscriptionItem(it, subscribeAction)
        }
    }
}

@Composable
internal fun ExtraSubItem(
    sub: CmsSubscription,
    subscribeAction: (String) -> Unit
) {
    // An extra subscription always uses the single-block layout, however many extra subscriptions
    // exist.
    SingleSubscriptionItem(sub, subscribeAction)
}

@Composable
private fun SingleSubscriptionItem(
    subItem: CmsSubscription,
    subscribeAction: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        EllipsisText(modifier = Modifier
            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
            .wrapContentSize(),
            color = Color.White,
            fontSize = 12.sp, text = subItem.description.nonNull(), textAlign = TextAlign.Center, maxLines = 3)
        // The fallback string is used only when longButtonText is null. An empty string is kept
        // and gives a button with no title.
        val finalButtonText = subItem.longButtonText ?: getStringResource(R.string.subscribe)
        FloatCoreButton(
            title = finalButtonText,
            backgroundColor = ViewsModule.colors.mainThemeColor,
            textColor = Color.White,
            onClick = { subscribeAction(subItem.sku.nonNull()) }
        )
    }
}

/**
 * Lists subscriptions as rows with a divider between neighbours, then an underlined footer link.
 * The footer is emitted after the Column as a sibling, so its placement follows the caller's
 * layout and not this Column.
 */
@Composable
private fun MultipleSubscriptionItems(
    model: SubscribeScreenViewModel,
    subs: List<CmsSubscription>,
    subscribeAction: (String) -> Unit,
    isOperator: Boolean = true,
    hasFooter: Boolean = true
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        subs.forEachIndexed { index, subscription ->
            if (index > 0) {
                // A divider goes before every row except the first, so n subscriptions get n − 1
                // dividers. For example, 3 rows get 2.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .alpha(0.25f)
                    .height(1.dp)
                    .background(ViewsModule.colors.halfGrayColor))
            }
            SingleListSubscriptionItem(subscription, subscribeAction, isOperator)
        }
    }
    if (hasFooter) {
        Text(modifier = Modifier
            .padding(start = 8.dp, end = 8.dp, top = 16.dp, bottom = 8.dp)
            .alpha(0.7f)
            .noRippleClickable {
                // A new handler object is built from the model on every tap and invoked at once.
                // It is not remembered across recompositions.
                MultipleSubscriptionItemsClick(model).invoke()
            }
            .wrapContentSize(),
            fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 10,
            text = buildAnnotatedString {
                val style = SpanStyle(
                    color = ViewsModule.colors.halfGrayColor,
                    textDecoration = TextDecoration.Underline,
                )
                // The style is pushed and never popped, so it covers everything appended after it
                // until the builder ends, including any text added later.
                pushStyle(style)
                append(getStringResource(R.string.operator_sub_footer))
            })
    }
}

/**
 * Draws one list row: the name and description on the left, and a fixed-size price pill on the
 * right. Tapping the pill reports the sku.
 */
@Composable
private fun SingleListSubscriptionItem(
    subItem: CmsSubscription,
    subscribeAction: (String) -> Unit,
    isOperator: Boolean = true
) {
   Row(
       modifier = Modifier
           .fillMaxWidth()
           .wrapContentHeight()
           .padding(vertical = 8.dp),
       verticalAlignment = Alignment.Top) {
       // weight(1f) makes this column take only the width left after the 110.dp pill is measured.
       // A long name is then cut to one line and a long description to two, instead of pushing the
       // pill off the row.
       Column(modifier = Modifier
           .fillMaxWidth()
           .wrapContentHeight()
           .weight(1f)) {
           EllipsisText(modifier = Modifier
               .padding(bottom = 8.dp)
               .wrapContentSize(),
               color = ViewsModule.colors.mainDarkColor,
               fontSize = 16.sp, text = subItem.name.nonNull(), maxLines = 1)
           EllipsisText(modifier = Modifier
               .wrapContentSize(),
               color = ViewsModule.colors.halfGrayColor,
               fontSize = 10.sp, text = subItem.description.nonNull(), maxLines = 2)
       }
       Box(modifier = Modifier
           .width(110.dp)
           .height(30.dp)
           .background(ViewsModule.colors.mainThemeColor, CircleShape)
           .noRippleClickable { subscribeAction(subItem.sku.nonNull()) },
           contentAlignment = Alignment.Center
       ) {
           // The price is put into the button string first, and the whole result is then
           // uppercased. Any letters in the price amount are uppercased too.
           Text(
               modifier = Modifier,
               text = getStringResource(R.string.operator_sub_price_button, subItem.priceAmount.nonNull()).uppercase(),
               color = Color.White,
               fontSize = 12.sp,
               style = ViewsModule.textStyleProvider.headersStyle
           )
       }
   }
}
