/*
 * Builds the Compose cards for a shelf screen that show a user's subscription state and let them
 * subscribe, unsubscribe, refresh the status or enter a promo code. Each block reads a
 * SubscribedStatus passed in by the caller, global feature flags from AppSettings.cmsSettings, and
 * colours and text styles from ViewsModule. All user actions leave through callback parameters,
 * and the only state held here is the promo code text. ShelfNonSubscribedBlock places
 * ShelfSubscribedInAppBlock below its own card when the status grants content access.
 */
package ru.melvono.kiozk.core.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ColumnCard
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.NoPaddingTextField
import ru.melvono.kiozk.views.common.getPluralStringResource
import ru.melvono.kiozk.views.common.getStringArrayResource
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable

/**
 * Draws the card for a subscription held through an operator: an optional brand title, a status
 * line, and then either a how-to-manage link or the unsubscribe controls. What shows is decided
 * fresh on each composition from status and cmsSettings, so the caller changes the view by passing
 * a new status.
 */
@Composable
fun ShelfSubscribedOperatorBlock(
    status: SubscribedStatus,
    refreshAction: () -> Unit,
    unsubscribeAction: () -> Unit,
) {
    val textStyleProvider = ViewsModule.textStyleProvider

    ColumnCard {
        // Looks up the brand for status.operator. If there is no entry for that operator, or it
        // has no subscriptionTitle, the safe calls yield null and the title is left out.
        AppSettings.cmsSettings.operatorBrands[status.operator]?.subscriptionTitle?.let {
            Text(it.getStringResource(),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = ViewsModule.colors.halfGrayColor,
                textAlign = TextAlign.Center,
                fontSize = 14.sp,
                style = textStyleProvider.bold)
        }

        // The status line is hidden while an unsubscribe is running. In that state the in-process
        // row takes its place.
        if (!status.unsubscribeInProcess)
            // Joins the title string with the entry of the subscription_statuses array selected by
            // status.status.
            Text("${R.string.subscription_status_title.getStringResource()} ${R.array.subscription_statuses.getStringArrayResource(status.status)}",
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                textAlign = TextAlign.Center,
                fontSize = 14.sp,
                color = ViewsModule.colors.halfGrayColor,
                style = textStyleProvider.regular)

        // The how-to-manage flag is checked first, so the unsubscribe controls appear only when it
        // is off. They then need the operator list to contain "All" or this operator. If the list
        // is null, both checks give null, which is not equal to true, so nothing is drawn.
        if (AppSettings.cmsSettings.hasHowToManageFeature) {
            Text(R.string.how_to_manage.getStringResource(),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .wrapContentSize()
                    .noRippleClickable {  },
                textAlign = TextAlign.Center,
                color = ViewsModule.colors.mainThemeColor,
                fontSize = 14.sp,
                style = textStyleProvider.regular)
        } else if (AppSettings.cmsSettings.hasUnsubscribeFeatureOperators?.contains("All") == true ||
                   AppSettings.cmsSettings.hasUnsubscribeFeatureOperators?.contains(status.operator.nonNull()) == true) {
            // The 16 dp top padding is added only while the unsubscribe is in process. In that
            // case the status line, with its own vertical padding, is not drawn, and the row would
            // otherwise touch the content above.
            Row(
                modifier = Modifier
                    .padding(top = if(status.unsubscribeInProcess) 16.dp else 0.dp, bottom = 16.dp)
                    .height(24.dp)
                    .wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows one of two modes: a tappable "unsubscribe" text that calls
                // unsubscribeAction, or an in-process message with a refresh button.
                if (!status.unsubscribeInProcess)
                    Text(R.string.unsubscribe.getStringResource(),
                        modifier = Modifier
                            .wrapContentSize()
                            .noRippleClickable { unsubscribeAction.invoke() },
                        textAlign = TextAlign.Center,
                        color = ViewsModule.colors.mainThemeColor,
                        fontSize = 14.sp,
                        style = textStyleProvider.regular)
                else {
                    // This 32 dp spacer matches the 32 dp width of the IconButton on the other
                    // side, so the message stays visually centred in the row.
                    Spacer(modifier = Modifier.width(32.dp))
                    Text(R.string.unsubscribe_in_process.getStringResource(),
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .wrapContentSize(),
                        textAlign = TextAlign.Center,
                        color = ViewsModule.colors.mainThemeColor,
                        fontSize = 14.sp,
                        style = textStyleProvider.regular)
                    // Tapping passes control to refreshAction. This block leaves the in-process
                    // mode only when it is recomposed with a status whose unsubscribeInProcess is
                    // false.
                    IconButton(onClick = refreshAction,
                        modifier = Modifier.width(32.dp)
                    ) {
                        Icon(painter = painterResource(id = ru.melvono.kiozk.views.R.drawable.ic_refresh),
                            contentDescription = "nothing")
                    }
                }
            }
        }
    }
}

/**
 * Draws the card for a subscription bought in the app: a subtitle, a line with the days left and
 * the end date, and an optional how-to-manage link.
 */
@Composable
fun ShelfSubscribedInAppBlock(
    status: SubscribedStatus
) {
    val textStyleProvider = ViewsModule.textStyleProvider

    ColumnCard {

        // A true subscribed flag shows the "bought" text. Otherwise the card says content is
        // accessible without a subscription, which is the case when ShelfNonSubscribedBlock
        // appends this card for a status with content access.
        val subTitle = if (status.subscribed) R.string.in_app_sub_is_bought.getStringResource()
            else R.string.content_access_without_sub.getStringResource()

        Text(subTitle,
            modifier = Modifier
                .padding(top = 8.dp, bottom = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            textAlign = TextAlign.Center,
            fontSize = 18.sp,
            color = ViewsModule.colors.halfGrayColor,
            style = textStyleProvider.regular)

        // leftDays both chooses the plural form and fills the first placeholder, and till fills
        // the second. For example, leftDays = 1 selects the "one" form and prints 1. The spread
        // turns the array into the vararg format arguments.
        Text(R.plurals.subscription_active_days_plurals.getPluralStringResource(status.leftDays, *arrayOf<Any>(status.leftDays, status.till)),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            textAlign = TextAlign.Center,
            fontSize = 14.sp,
            color = ViewsModule.colors.halfGrayColor,
            style = textStyleProvider.regular)

        if (AppSettings.cmsSettings.hasHowToManageFeature)
            Text(R.string.how_to_manage.getStringResource(),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .wrapContentSize()
                    .noRippleClickable {  },
                textAlign = TextAlign.Center,
                color = ViewsModule.colors.mainThemeColor,
                fontSize = 14.sp,
                style = textStyleProvider.regular)
    }
}

/**
 * Draws a card in the theme colour that invites the user to subscribe, with white text and a
 * button that calls subscribeClick. It may add the in-app card below it.
 */
@Composable
fun ShelfNonSubscribedBlock(
    status: SubscribedStatus,
    subscribeClick: () -> Unit
) {
    val textStyleProvider = ViewsModule.textStyleProvider

    // The card is given its own 16 dp padding and background, unlike the other cards, which use
    // ColumnCard's defaults for these.
    ColumnCard(backgroundColor = ViewsModule.colors.mainThemeColor,
        padding = PaddingValues(16.dp)) {

            Text(R.string.no_subscription_title.getStringResource(),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .widthIn(min = 300.dp)
                    .wrapContentHeight(),
                textAlign = TextAlign.Center,
                fontSize = 20.sp,
                color = Color.White,
                style = textStyleProvider.bold)

            Text(R.string.no_subscription_description.getStringResource(),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .widthIn(min = 300.dp)
                    .wrapContentHeight(),
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                color = Color.White,
                style = textStyleProvider.regular)

            // A user who already has content access is offered "get subscription". Everyone else
            // sees the "try" label. Both labels trigger the same subscribeClick callback.
            CoreButton(
                text = if (status.hasContentAccess)
                            R.string.get_subscription.getStringResource()
                       else R.string.try_button.getStringResource(),
                onClick = { subscribeClick.invoke() },
                borderColor = Color.White,
                backgroundColor = ViewsModule.colors.mainDarkColor,
                textColor = Color.White
            )

    }

    // The in-app card is drawn outside the themed card, after an 8 dp gap, and gets the same
    // status object.
    if (status.hasContentAccess) {
        Spacer(modifier = Modifier.height(8.dp))
        ShelfSubscribedInAppBlock(
            status = status
        )
    }
}

/**
 * Draws a card where the user types a promo code and sends it with an activate button.
 */
@Composable
fun ShelfPromoCodesBlock(
    activateClick: (String) -> Unit
) {
    val textStyleProvider = ViewsModule.textStyleProvider
    // The typed code lives only in this composition, held by remember. The caller sees it only
    // when activateClick is called, and it is lost if the block leaves the composition.
    var promocode by remember { mutableStateOf("") }

    ColumnCard(padding = PaddingValues(16.dp)) {

        Text(R.string.promo_code_title.getStringResource(),
            modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            fontSize = 20.sp,
            color = Color.Black,
            style = textStyleProvider.regular)

        Text(R.string.promo_code_description.getStringResource(),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            fontSize = 12.sp,
            color = ViewsModule.colors.halfGrayColor,
            style = textStyleProvider.regular)

        // The field shows the remembered text, and changes pass through the filter below before
        // they are stored. The clear icon appears only when there is text, and tapping it resets
        // the state to an empty string.
        NoPaddingTextField(value = promocode,
            trailingIcon = {
                if (promocode.isNotEmpty()) {
                    IconButton(onClick = { promocode = "" }) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "empty"
                        )
                    }
                }
            },
            // Accept at most 25 characters and no line breaks
            onValueChange = { value ->
                if (value.length <= 25 && !value.contains("\n")) promocode = value
            },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Color.Black,
                backgroundColor = ViewsModule.colors.screenBackgroundLightColor,
                cursorColor = ViewsModule.colors.mainThemeColor,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                trailingIconColor = ViewsModule.colors.mainThemeColor,
                disabledLabelColor = ViewsModule.colors.gray25Color
            ),
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .height(45.dp))

        // The Box aligns the button to the top start of the full-width area rather than centring
        // it.
        Box(modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart) {

            // Reads promocode at tap time, so the callback gets the current text. No check is made
            // here, so an empty string can be passed on.
            CoreButton(
                text =  R.string.activate_button.getStringResource(),
                onClick = { activateClick.invoke(promocode) },
                borderColor = ViewsModule.colors.mainThemeColor,
                backgroundColor = Color.White,
                textColor = ViewsModule.colors.mainThemeColor
            )

        }

    }
}
