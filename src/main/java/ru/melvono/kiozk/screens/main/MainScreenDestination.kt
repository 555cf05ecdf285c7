/*
 * Builds the main screen: a scaffold with bottom tab items, a tab navigation graph as its body,
 * and a snackbar host that draws custom bottom sheets picked by the snackbar message string. The
 * view model's flows for selected tab, WiFi alert, subscribe alert and onboarding status are
 * collected as Compose state and decide which dialogs appear. MainScreenLifecycleEffects puts
 * callbacks into the global Actions object, and those callbacks post snackbars into this same
 * scaffold state. Deeplink events are consumed by SuspendedEvents, which is composed only after
 * onboarding status becomes SHOWN. The scaffold's snackbar host is kept in a remembered holder so
 * the bottom navigation items can reach it.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.launch
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.navigation.InitialDestination
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationHost
import ru.melvono.kiozk.navigation.openSubscription
import ru.melvono.kiozk.navigation.screen
import ru.melvono.kiozk.screens.DeeplinkActionState
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.utils.DialogButton
import ru.melvono.kiozk.screens.utils.SettingsChangeDialog
import ru.melvono.kiozk.stories.StoriesManagerState
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CustomDialog
import ru.melvono.kiozk.views.common.DialogAction
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.EventEffect
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun MainScreenDestination(viewModel: MainScreenViewModel) {
    val selectedTab = viewModel.selectedTab.collectAsState()
    val wifiAlertShown = viewModel.wifiAlertShown.collectAsState()
    val subscribeAlertShown = viewModel.subscribeAlertShown.collectAsState()
    val scaffoldState = rememberScaffoldState()
    val textStyleProvider = ViewsModule.textStyleProvider
    // Starts as null and is filled only when the scaffold composes its snackbarHost slot, so
    // MainBottomNavigationItems receives a holder that can still be empty on the first frame.
    val snackHostState = remember {
        mutableStateOf<SnackbarHostState?>(null)
    }
    // Tab label size depends on screen width. For example, 411dp gives 11.sp, while 360dp, and
    // exactly 380dp, give 10.sp.
    val textSize = if (LocalConfiguration.current.screenWidthDp > 380) 11.sp else 10.sp
    // System bar insets are applied on the outer column, so the scaffold and its bottom bar are
    // laid out between the status bar and the navigation bar.
    Column(
        Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        // The snackbarHost slot first stores the host state into snackHostState and then draws
        // MainSnackBar. The content slot passes the scaffold's inner padding on, so tab screens
        // are not drawn under the bottom bar.
        Scaffold(
            bottomBar = {
                BottomNavigation {
                    MainBottomNavigationItems(viewModel, selectedTab, snackHostState, textStyleProvider, textSize)
                }
            },
            snackbarHost = {
                setSnackHostState(snackHostState, it)
                MainSnackBar(it)
            },
            scaffoldState = scaffoldState,
            content = {
                MainScreenNavigation(viewModel, it)
            }
        )
    }
    // The WiFi state carries its own action and dismiss callbacks. They are forwarded so the
    // dialog can either resume or drop whatever operation raised the alert.
    if (wifiAlertStateValue(wifiAlertShown).visibility) {
        WiFiAlert(
            viewModel,
            wifiAlertStateValue(wifiAlertShown).action,
            wifiAlertStateValue(wifiAlertShown).dismiss
        )
    }
    // The subscribe dialog is shown while the collected state reports it as visible, and it is
    // hidden again through closeSubscribeAlert.
    if (subscribeAlertStateValue(subscribeAlertShown).visibility) {
        SubscribeAlert(viewModel)
    }
    // Effects are composed after the UI but share its scaffoldState, so snackbars posted by the
    // installed Actions appear in this scaffold.
    MainScreenLifecycleEffects(viewModel, scaffoldState)
}

/**
 * Each helper reads State.value during composition, which subscribes the calling composable to
 * recomposition when that state changes.
 */
private fun wifiAlertStateValue(state: State<WiFiAlertState>) = state.value

private fun subscribeAlertStateValue(state: State<SubscribeAlertState>) = state.value

/**
 * The scaffold passes the same SnackbarHostState on every composition. Once it is stored, later
 * writes assign an equal value, and a default MutableState does not notify readers of an equal
 * value.
 */
private fun setSnackHostState(state: MutableState<SnackbarHostState?>, value: SnackbarHostState) { state.value = value }

private fun paddingValue(state: State<Float>) = state.value

private fun onboardingStatusValue(state: State<OnboardingShownStatus>) = state.value

private fun storiesManagerStateValue(state: State<StoriesManagerState>) = state.value

private fun deeplinkStateValue(state: State<DeeplinkActionState>) = state.value

@Composable
private fun MainSnackBar(state: SnackbarHostState) {
    // The dim background is placed first, so the sheet is drawn above it. Both are anchored to the
    // bottom-start corner of a full-screen box.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomStart,
        content = {
            SnackBarBackground(state)
            SnackBarSheet(
                hostState = state,
                content = {
                    when (state.currentSnackbarData?.message) {
                        "no_connection_type" -> NoConnectionSnackBar(state)
                        "photo_menu" -> PhotoSnackBar(state)
                    }
                }
            )
        }
    )
}

@Composable
private fun PhotoSnackBar(state: SnackbarHostState) {
    EllipsisText(
        text = getStringResource(id = R.string.make_photo),
        modifier = Modifier
            .clickable {
                // performAction closes the snackbar and resumes the showSnackbar caller with
                // ActionPerformed. After that, the avatar screen is pushed with isGallery false.
                // If no "TabController" has been created, the safe call skips the navigation.
                state.currentSnackbarData?.performAction()
                NavigationController.getCreatedController("TabController")?.add(
                    "avatar",
                    mutableMapOf("isGallery" to false)
                )
            }
            .wrapContentSize()
            .padding(bottom = 8.dp),
        color = Color.Black,
        fontSize = 16.sp
    )
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(color = ViewsModule.colors.halfGrayColor)
    )
    EllipsisText(
        text = getStringResource(id = R.string.gallery),
        modifier = Modifier
            .clickable {
                // Same flow as the photo option, except the avatar screen is opened with isGallery
                // true.
                state.currentSnackbarData?.performAction()
                NavigationController.getCreatedController("TabController")?.add(
                    "avatar",
                    mutableMapOf("isGallery" to true)
                )
            }
            .wrapContentSize()
            .padding(top = 8.dp),
        color = Color.Black,
        fontSize = 16.sp
    )
}

@Composable
private fun NoConnectionSnackBar(state: SnackbarHostState) {
    // Title line of the no-connection sheet. Its bottom padding separates it from the clickable
    // explanation below.
    EllipsisText(
        modifier = Modifier
            .padding(bottom = 20.dp)
            .wrapContentSize(),
        text = getStringResource(id = R.string.no_connection_title),
        color = ViewsModule.colors.halfGrayColor,
        fontSize = 20.sp
    )
    // The whole paragraph is a single click target, not only the underlined part. Tapping it
    // completes the snackbar with ActionPerformed, and the coroutine awaiting showSnackbar
    // receives that result.
    Text(
        modifier = Modifier.clickable {
            state.currentSnackbarData?.performAction()
        },
        text = buildAnnotatedString {
            append(getStringResource(id = R.string.no_connection_text) + " ")
            // The style is pushed and never popped, so it applies to everything appended after it,
            // which is only the downloads text.
            pushStyle(
                SpanStyle(
                    color = ViewsModule.colors.mainThemeColor,
                    textDecoration = TextDecoration.Underline
                )
            )
            append(getStringResource(id = R.string.no_connection_downloads))
        },
        color = ViewsModule.colors.halfGrayColor,
        fontSize = 16.sp,
        maxLines = 3
    )
}

@Composable
fun SnackBarSheet(hostState: SnackbarHostState, content: @Composable () -> Unit) {
    // This flow adds extra bottom padding inside the sheet. For example, a value of 56 gives 20 +
    // 56 = 76.dp of bottom padding.
    val paddingState = ViewsModule.getBottomPaddingFlow.collectAsState()
    // The offset lambdas return the sheet's full height. The sheet therefore slides up from just
    // below its final position over 500 ms when a snackbar is present, and slides back down when
    // it clears.
    AnimatedVisibility(
        visible = hostState.currentSnackbarData != null,
        modifier = Modifier.wrapContentSize(),
        enter = slideInVertically(
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            ),
            initialOffsetY = { it }
        ),
        exit = slideOutVertically(
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            ),
            targetOffsetY = { it }
        )
    ) {
        // Only the top corners are rounded, because the card sits flush against the bottom edge.
        Card(
            Modifier.fillMaxWidth().wrapContentHeight(),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            backgroundColor = ViewsModule.colors.screenBackgroundLightColor,
            content = {
                Column(
                    Modifier.padding(top = 20.dp, start = 40.dp, end = 40.dp, bottom = 20.dp + paddingValue(paddingState).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = { content() }
                )
            }
        )
    }
}

@Composable
private fun WiFiAlert(viewModel: MainScreenViewModel, success: () -> Unit, dismiss: () -> Unit) {
    // The "always" option runs its steps in a coroutine bound to this dialog's composition.
    val scope = rememberCoroutineScope()
    CustomDialog(
        text = getStringResource(R.string.wifi_alert),
        dialogActions = listOf(
            DialogAction(
                label = getStringResource(R.string.cancel_button),
                action = {
                    viewModel.closeWiFiAlert()
                    dismiss()
                }
            ),
            DialogAction(
                label = getStringResource(R.string.just_this_time),
                action = {
                    viewModel.closeWiFiAlert()
                    success()
                }
            ),
            DialogAction(
                label = getStringResource(R.string.always),
                action = {
                    scope.launch {
                        // In the "always" path, success runs before the choice is saved, the
                        // dialog closed and the toast shown. The other two options close the
                        // dialog first and then call their callback.
                        success()
                        viewModel.wiFiAlwaysAction()
                        viewModel.closeWiFiAlert()
                        viewModel.showWiFiToast()
                    }
                }
            )
        ),
        onDismiss = {
            viewModel.closeWiFiAlert()
            dismiss()
        }
    )
}

@Composable
private fun SubscribeAlert(viewModel: MainScreenViewModel) {
    // Cancel only closes the dialog. Save first opens the subscription flow and then closes the
    // dialog.
    SettingsChangeDialog(
        cancelClick = { viewModel.closeSubscribeAlert() },
        saveButton = DialogButton(
            text = getStringResource(R.string.sub_short_content_action),
            click = {
                viewModel.openSubscription()
                viewModel.closeSubscribeAlert()
            }
        ),
        content = {
            Text(
                text = getStringResource(uz.beeline.kiosk.R.string.sub_short_content_title),
                fontSize = 16.sp
            )
        },
    )
}


@Composable
private fun SnackBarBackground(state: SnackbarHostState) {
    // The dim layer fades over the same 500 ms as the sheet slides, and it is visible under the
    // same condition: a current snackbar exists.
    AnimatedVisibility(
        visible = state.currentSnackbarData != null,
        modifier = Modifier.fillMaxSize(),
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 500,
                easing = LinearOutSlowInEasing
            )
        ),
        content = {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ViewsModule.colors.darkCover)
                    .composed {
                        // Tapping anywhere on the dim layer dismisses the snackbar, which resumes
                        // showSnackbar with Dismissed. There is no ripple because indication is
                        // null. The modifier is built inside composed so that remember can be
                        // called there.
                        clickable(
                            indication = null,
                            interactionSource = remember {
                                MutableInteractionSource()
                            }
                        ) {
                            state.currentSnackbarData?.dismiss()
                        }
                    }
            )
        }
    )
}

@Composable
private fun MainScreenNavigation(viewModel: MainScreenViewModel, padding: PaddingValues) {
    // hiltViewModel returns the instance scoped to the current ViewModelStoreOwner, so the other
    // calls under the same owner in this file get the same EntryViewModel.
    val entryViewModel = hiltViewModel<EntryViewModel>()
    // The controller name must match the "TabController" lookups in PhotoSnackBar and backHandler.
    // Each route's arguments are reported for analytics through defaultTopComposable.
    NavigationHost(
        controllerName = "TabController",
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        initialDestination = if (viewModel.startAsOffline) {
            InitialDestination(
                route = "shelf_content",
                arguments = hashMapOf(
                    "contentType" to "Downloads"
                ),
                screen = "shelf_content"
            )
        } else {
            InitialDestination(
                route = "home",
                arguments = hashMapOf(),
                screen = "home"
            )
        },
        viewModelProvider = entryViewModel.viewModelProvider,
        backHandler = { controllerName ->
            if (controllerName != null) {
                // When back navigation reports a controller name, the tab named by it is opened on
                // the tab controller. A null name is ignored.
                viewModel.openTab(
                    route = controllerName,
                    controller = NavigationController.getController("TabController")
                )
            }
        },
        finishHandler = { },
        defaultTopComposable = {
            entryViewModel.sendAnalyticsScreen(it.destination.route, it.args)
        },
        builder = {
            screen("home") { HomeScreenContent(viewModel, it) }
            screen("issues") { IssuesScreenContent(it) }
            screen("articles") { ArticlesScreenContent(it) }
            screen("podcasts") { PodcastsScreenContent(it) }
            screen("my_shelf") { MyShelfScreenContent(it) }
            screen("issue") { IssueScreenContent(it) }
            screen("summary") { SummaryScreenContent(it) }
            screen("cycle") { CycleScreenContent(it) }
            screen("issue_previews") { IssuePreviewsScreenContent(it) }
            screen("lectures") { LecturesScreenContent(it) }
            screen("summaries") { SummariesScreenContent(it) }
            screen("shelf_content") { ShelfContentScreenContent(it) }
            screen("fresh_issues") { FreshIssuesScreenContent(it) }
            screen("stories_favorite") { FavoriteStoryScreenContent(it) }
            screen("avatar") { AvatarScreenContent(it) }
            screen("profile") { ProfileScreenContent(it) }
            screen("settings") { SettingsScreenContent(it) }
            screen("search_results") { SearchResultsScreenContent(it) }
            screen("choose_user_interests") { ChooseUserInterestsScreenContent(it) }
            screen("about") { AboutScreenContent(it) }
        }
    )
}

@Composable
private fun MainScreenLifecycleEffects(viewModel: MainScreenViewModel, scaffoldState: ScaffoldState) {
    val context = LocalContext.current
    val storiesViewModel = hiltViewModel<StoriesViewModel>()
    val entryViewModel = hiltViewModel<EntryViewModel>()

    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the lifecycle owner, so the global callbacks are replaced with ones bound to the
    // current context, coroutine scope and scaffold state whenever the owner changes.
    DisposableEffect(lifecycleOwner) { // call on Screen show
        Actions.shareAction = ShareDtoAction(context)
        Actions.noConnectionAction = NoConnectionSnackbarAction(coroutineScope, scaffoldState, viewModel)
        Actions.openPhotoAction = PhotoMenuSnackbarAction(coroutineScope, scaffoldState)
        Actions.toastErrorAction = SendMessageAction(entryViewModel)
        onDispose { }
    }
    val onboardingShown = viewModel.onboardingShown.collectAsState()
    if (storiesManagerStateValue(storiesViewModel.storiesManagerState.collectAsState()).inited) { // onboardings are shown only once the stories manager is initialised
        // Keyed on true, so this runs once while the branch stays composed. It acts only if the
        // status is still INIT, shows the onboardings and then marks the onboarding as started.
        LaunchedEffect(true) {
            if (onboardingStatusValue(onboardingShown) == OnboardingShownStatus.INIT) {
                storiesViewModel.iasWorker.showOnboardings(context, OnboardingWasShownAction(viewModel))
                viewModel.showOnboarding()
            }
        }
    }
    // Runs once on first composition. The MyShelf tab is forced while the offline flag is still
    // set, and then the flag is cleared. initIASManager is started here, and it is the stories
    // manager state that gates the onboarding effect above.
    LaunchedEffect(true) {
        if (viewModel.startAsOffline) {
            viewModel.changeTabForce(ScreenTab.MyShelf)
        }
        viewModel.registerPush(context)
        viewModel.startAsOffline = false
        storiesViewModel.initIASManager()
    }
    // SuspendedEvents joins composition only when onboarding status is SHOWN, so deeplink handling
    // and delayed routing wait until onboarding is finished.
    if (onboardingStatusValue(onboardingShown) == OnboardingShownStatus.SHOWN) {
        SuspendedEvents(viewModel)
    }
}

@Composable
private fun SuspendedEvents(viewModel: MainScreenViewModel) {
    val context = LocalContext.current
    val storiesViewModel = hiltViewModel<StoriesViewModel>()
    val entryViewModel = hiltViewModel<EntryViewModel>()

    // Every deeplink field below comes from this single collected state. A new emission recomposes
    // all three EventEffects.
    val deeplinkState = entryViewModel.stateStream.collectAsState()
    EventEffect(
        event = deeplinkStateValue(deeplinkState).openTabAction
    ) {
        // The tab event carries both a tab index and a category index, and both are passed on to
        // select the tab and its category.
        viewModel.openTabByIndex(it.tabIndex, it.categoryIndex)
    }
    EventEffect(
        event = deeplinkStateValue(deeplinkState).openPodcastAction,
        onConsumed = { entryViewModel.consumeDeeplinkPodcastAction() }
    ) {
        // A null podcast payload is skipped. Otherwise the audio is set up and played using the
        // current context.
        if (it != null) {
            entryViewModel.audioViewModel.setAudioAndPlay(it, context)
        }
    }
    EventEffect( // open Story
        event = deeplinkStateValue(deeplinkState).openStoryAction,
        onConsumed = { entryViewModel.consumeDeeplinkStoryAction() }
    ) {
        // A null story id is skipped. Errors from showing the single story are ignored.
        if (it != null) {
            storiesViewModel.iasWorker.showSingle(
                storyId = it,
                error = { }
            )
        }
    }
    // Keyed on true, so delayed routing starts once, the first time SuspendedEvents is composed,
    // which is after onboarding has been shown.
    LaunchedEffect(
        key1 = true,
        block = { entryViewModel.launchDelayedRouting() })
}
