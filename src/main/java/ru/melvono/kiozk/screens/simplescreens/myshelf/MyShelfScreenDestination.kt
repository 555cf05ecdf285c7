/*
 * Builds the "my shelf" screen in Compose: a navigation bar with profile and settings buttons, and
 * a scrolling list with the shelf column and the subscription content. The unsubscribe dialog is
 * shown from the view model's dialog state. The screen collects subscription status and the user's
 * subscriptions from MyShelfScreenViewModel. When subscriptions arrive, EventEffect runs the
 * refresh of the current subscription and story tags, with consumeSubscriptions as its second
 * argument. Keyboard visibility feeds a scroller so the list can react when the keyboard opens,
 * and ShelfButton is a reusable row whose clicks go through the same connection check as the bar
 * buttons.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.utils.DialogButton
import ru.melvono.kiozk.screens.utils.SettingsChangeDialog
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EventEffect
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.keyboardAsState

@Composable
fun MyShelfScreenDestination(viewModel: MyShelfScreenViewModel) {

    val isKeyboardOpen by keyboardAsState()
    val listState = rememberLazyListState()
    val entryViewModel = hiltViewModel<EntryViewModel>()
    val storiesViewModel = hiltViewModel<StoriesViewModel>()
    val isLandTablet = booleanResource(id = R.bool.landTablet)
    val subscriptionStatus by viewModel.subscriptionStatus.collectAsState()
    val userRepositorySubscriptions by viewModel.userRepositorySubscriptions.collectAsState()
    // Screen height in dp, used as the box width on landscape tablets, so the list column is as
    // wide as the screen is tall (an 800dp-high screen gives an 800dp-wide column).
    val minDimen = LocalConfiguration.current.screenHeightDp.dp

    Column(
        modifier = defaultScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        NavAppBar(
            title = getStringResource(R.string.my_shelf_nav_title),
            items = arrayListOf(
                TopBarButton.Profile {
                    // The handler is built and invoked inside the lambda given to
                    // checkConnectionAndInvoke, so it runs only when that call invokes the lambda.
                    checkConnectionAndInvoke { ProfileNavClick(viewModel)() }
                },
                TopBarButton.Settings {
                    checkConnectionAndInvoke { SettingsNavClick(viewModel)() }
                },
            )
        )

        // weight(1f) gives the box the height left below the nav bar, whichever width branch is
        // chosen.
        Box(
            modifier = (
                    if (isLandTablet) Modifier
                        .width(minDimen)
                        .fillMaxHeight()
                    else
                        Modifier
                            .fillMaxSize()
                    )
                .weight(1f)
        ) {

            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(8.dp)
            ) {

                item {
                    // ShelfColumnItem returns a callable that takes the item scope, so it is
                    // invoked with this to emit its content inside the lazy item.
                    ShelfColumnItem(viewModel)(this)
                }

                item {
                    // The status is wrapped in updated state so the content reads the latest
                    // collected value rather than the one captured when it was built.
                    ShelfItemContent(rememberUpdatedState(subscriptionStatus), viewModel, entryViewModel)(this)
                }

                // Room for the keyboard while the promo code is typed
                item {
                    Box(Modifier.imePadding())
                }
            }
        }
    }

    ShelfScreenDialogs(viewModel)

    // The constant key starts this coroutine once and never restarts it on recomposition.
    // snapshotFlow emits each change of isKeyboardOpen to the scroller, which holds the list
    // state.
    LaunchedEffect(true) {
        snapshotFlow { isKeyboardOpen }
            .collect(KeyboardOpenedScroller(listState))
    }

    // The subscriptions value and the consume callback go to EventEffect, and the block refreshes
    // the current subscription and the story tags.
    EventEffect(userRepositorySubscriptions.subscriptions, { viewModel.consumeSubscriptions() }) {
        viewModel.updateCurrentSubscription()
        storiesViewModel.refreshTags()
    }
}

@Composable
private fun ShelfScreenDialogs(model: MyShelfScreenViewModel) {
    val dialog = model.userDialogs.collectAsState()
    // Only UNSUBSCRIBE shows a dialog. Any other dialog value renders nothing.
    when (dialog.value) {
        CurrentUserDialog.UNSUBSCRIBE -> {
            UnsubscribeDialog(model)
        }
        else -> Unit
    }
}

@Composable
private fun UnsubscribeDialog(
    model: MyShelfScreenViewModel
) {
    SettingsChangeDialog(
        titleText = getStringResource(R.string.unsubscribe_alert),
        cancelClick = {
            model.closeDialog()
        },
        saveButton = DialogButton(
            getStringResource(R.string.unsubscribe),
            {
                // Unsubscribes before closing. Every path out of this dialog, including
                // cancelClick, calls closeDialog so the dialog state is reset.
                model.operatorUnsubscribe()
                model.closeDialog()
            },
        ),
        cancelButton = DialogButton(
            getStringResource(R.string.unsubscribe_alert_positive_button),
            {
                model.closeDialog()
            },
        )
    ) {}
}

@Composable
fun ShelfButton(
    @StringRes textId: Int,
    @DrawableRes iconId: Int,
    route: String,
    args: Map<String, Any>,
    viewModel: MyShelfScreenViewModel,
    checkConnection: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable {
                // checkConnection defaults to true and is passed straight to
                // checkConnectionAndInvoke, so callers can set it to false for buttons that should
                // not require the check.
                checkConnectionAndInvoke(checkConnection) { ShelfButtonClickHandler(viewModel, route, args)() }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon and text share halfGrayColor. The empty content description leaves the row's text
        // as its only label.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .size(24.dp),
            colorFilter = ColorFilter.tint(ViewsModule.colors.halfGrayColor)
        )
        Text(
            modifier = Modifier,
            text = getStringResource(id = textId),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 18.sp,
            style = ViewsModule.textStyleProvider.regular
        )
    }
}
