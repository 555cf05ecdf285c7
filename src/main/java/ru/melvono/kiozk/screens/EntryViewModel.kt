/*
 * Coordinates the entry screen. On creation it installs its own handlers into the shared Actions
 * and audio player slots and starts listening for player subscribe events. On clearing it removes
 * those handlers only if they are still the installed ones. Deep links go through openLink, which
 * stores a suspend routing block and then asks launchDelayedRouting to run it; the block runs only
 * once a "TabController" exists, so a later launchDelayedRouting call is needed if it does not
 * yet. The UI receives results through two state flows whose events are triggered here and reset
 * through the consume methods.
 */
package ru.melvono.kiozk.screens

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.stateevents.consumed
import ru.melvono.kiozk.modulesconnector.stateevents.triggered
import ru.melvono.kiozk.navigation.ApplicationRouter
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.launchIO

class EntryViewModel @Inject constructor(
    val viewModelProvider: ScreensViewModelProvider,
    val userRepository: UserRepository
) : SafeClickViewModel() {


    /**
     * Read from ConnectorModule at construction rather than injected; init writes this instance's
     * callbacks into it and onCleared takes them back out.
     */
    val audioViewModel: AudioPlayerViewModel = ConnectorModule.audioPlayerViewModel

    /**
     * Carries the one-shot deep link events (tab, podcast, story); each is set with triggered and
     * reset with consumed once the UI has handled it.
     */
    private val _stateStream = MutableStateFlow(DeeplinkActionState())
    val stateStream = _stateStream.asStateFlow()

    /**
     * Holds one toast event at a time; sendMessage sets it and consumeToast resets it.
     */
    private val _toastMessage = MutableStateFlow(ToastState())
    val toastMessage = _toastMessage.asStateFlow()

    /**
     * At most one pending routing. A new openLink overwrites one that has not run yet, so only the
     * latest link is routed.
     */
    private var delayedRouting: (suspend () -> Unit)? = null

    /**
     * Kept in a field so onCleared can compare by identity and reset the player callback only
     * while this instance still owns it.
     */
    private val articleReaderAction: (Int?, Int, String, Long) -> Unit = { issueId, articleId, source, position ->
        openArticleReader(issueId, articleId, source, position)
    }

    /**
     * Stored once for the same identity check in onCleared; a fresh method reference each time
     * would never compare equal.
     */
    private val linkAction: (String) -> Unit = ::openLink

    init {
        audioViewModel.openArticleReaderAction = articleReaderAction
        Actions.navigateByLink = linkAction
        // Starts the subscribe-event collector in viewModelScope, so it stops when this view model
        // is cleared.
        createPlayerListener()
        // Hands the player's padding flow to ViewsModule as its bottom padding source.
        ViewsModule.getBottomPaddingFlow = audioViewModel.playerPaddingState
    }

    override fun onCleared() {
        // If another EntryViewModel has since installed its own handler, leaving it untouched
        // keeps that instance's link handling working.
        if (Actions.navigateByLink === linkAction) {
            Actions.navigateByLink = {}
        }
        if (audioViewModel.openArticleReaderAction === articleReaderAction) {
            // Resets to a lambda that does nothing rather than null, so the slot keeps a callable
            // value.
            audioViewModel.openArticleReaderAction = { _: Int?, _: Int, _: String, _: Long -> }
        }
        super.onCleared()
    }

    fun showPlayer() {
        audioViewModel.showPlayer()
    }

    fun hidePlayer() {
        audioViewModel.hidePlayer()
    }

    fun openReader() {
        audioViewModel.openReader()
    }

    fun closeReader() {
        audioViewModel.closeReader()
    }

    /**
     * Read-modify-write helper: callers copy the current value and the setter publishes the result
     * to toastMessage.
     */
    private var toastState: ToastState
        get() = _toastMessage.value
        set(value) {
            _toastMessage.update { value }
        }

    /**
     * Same pattern for the deep link state: callers copy one field and the rest of the state is
     * kept.
     */
    private var deeplinkActionState: DeeplinkActionState
        get() = _stateStream.value
        set(value) {
            _stateStream.update { value }
        }

    fun consumeDeeplinkTabAction() {
        deeplinkActionState = deeplinkActionState.copy(openTabAction = consumed())
    }

    /**
     * messageId is a string resource id (openLink passes R.string.wrong_promocode); the UI shows
     * it and then calls consumeToast.
     */
    fun sendMessage(messageId: Int) {
        toastState = toastState.copy(
            toastMessage = triggered(messageId)
        )

    }

    fun consumeToast() {
        toastState = toastState.copy(
            toastMessage = consumed()
        )
    }

    /**
     * openLink uses tab 1 for issues, 2 for articles and 3 for podcasts; options carries the
     * link's categoryIndex, or null when the link has none.
     */
    internal fun openTab(tabIndex: Int, options: Int? = null) {
        deeplinkActionState = deeplinkActionState.copy(
            openTabAction = triggered(OpenTabData(tabIndex, options))
        )
    }

    fun consumeDeeplinkPodcastAction() {
        deeplinkActionState = deeplinkActionState.copy(openPodcastAction = consumed())
    }

    fun consumeDeeplinkStoryAction() {
        deeplinkActionState = deeplinkActionState.copy(openStoryAction = consumed())
    }

    private fun sendGoogleAnalyticsScreen(screen: String, route: String) {
        ConnectorModule.analyticManager.sendScreen(screen, route)
    }

    /**
     * Maps a route to an analytics screen name. Routes mapped to Unit and routes not listed send
     * nothing. Some names append an argument with string plus, so "summary" with podcastId 12
     * sends "SummaryScreen_12", and a missing id appends the text "null".
     */
    fun sendAnalyticsScreen(route: String, args: Map<String, Any?> = emptyMap()) {
        when (route) {
            "auth" -> sendGoogleAnalyticsScreen("AuthorizationScreen", route)
            "CreatePasswordAuthorizationScreen" -> sendGoogleAnalyticsScreen(route, route)
            "ConfirmCodeAuthorizationScreen" -> sendGoogleAnalyticsScreen(route, route)
            "PasswordAuthorizationScreen" -> sendGoogleAnalyticsScreen(route, route)
            "home" -> sendGoogleAnalyticsScreen("MainScreen", route)
            "splash" -> sendGoogleAnalyticsScreen("SplashScreen", route)
            "settings" -> sendGoogleAnalyticsScreen("SettingsScreen", route)
            "about" -> sendGoogleAnalyticsScreen("OfferScreen", route)
            "RssReaderScreen" -> sendGoogleAnalyticsScreen(route, route)
            "PreviewReaderScreen" -> sendGoogleAnalyticsScreen(route, route)
            "reader" -> sendGoogleAnalyticsScreen("ReaderScreen", route)
            "lectures" -> Unit

            "PodcastCategoryScreen_" -> sendGoogleAnalyticsScreen(
                route + args["categoryId"],
                route
            )
            "podcasts" -> sendGoogleAnalyticsScreen("PodcastsScreen", route)

            "summaries" -> Unit
            "summary" -> sendGoogleAnalyticsScreen(
                "SummaryScreen_" + args["podcastId"],
                route
            )
            "manage_subscription" -> Unit

            "subscribe" -> sendGoogleAnalyticsScreen("SubscriptionScreen", route)

            "my_shelf" -> sendGoogleAnalyticsScreen("MyShelfScreen", route)

            "shelf_content" -> {
                // contentType must be a String; a missing value makes the cast throw, and any
                // other string sends nothing.
                when (args["contentType"] as String) {
                    "Favorites" ->
                        sendGoogleAnalyticsScreen("MyShelfScreen_Favorite", route)
                    "Downloads" ->
                        sendGoogleAnalyticsScreen("MyShelfScreen_Download", route)
                    "History" ->
                        sendGoogleAnalyticsScreen("MyShelfScreen_History", route)
                }
            }

            "issue" -> sendGoogleAnalyticsScreen(
                "IssueScreen_" + args["issueId"],
                route
            )
            "issues" -> sendGoogleAnalyticsScreen("MagazinesScreen", route)
            "MagazinesScreen_Category" -> sendGoogleAnalyticsScreen(
                route + (args["categoryId"] ?: "All"),
                route

            )
            "articles" -> sendGoogleAnalyticsScreen("ArticlesScreen", route)
            "ArticlesScreen_Category" -> sendGoogleAnalyticsScreen(
                "ArticlesScreen_Category" + (args["categoryId"] ?: "Recommend"),
                route
            )
            "stories_favorite" -> sendGoogleAnalyticsScreen("StoriesScreen", route)
            "fresh_issues" -> Unit

            "search_results" -> sendGoogleAnalyticsScreen("SearchResultScreen", route)

            "profile" -> sendGoogleAnalyticsScreen("ProfileScreen", route)
            "choose_user_interests" -> sendGoogleAnalyticsScreen(
                "SelectProfileCategoriesScreen",
                route
            )

            "choose_categories" -> sendGoogleAnalyticsScreen(
                "SelectCategoriesManualScreen",
                route
            )
            "choose_starter_categories" -> sendGoogleAnalyticsScreen(
                "SelectCategoriesPresetScreen",
                route
            )
            "cycle" -> sendGoogleAnalyticsScreen(
                "PodcastCycleScreen_" + args["cycleId"],
                route
            )
        }
    }
    /**
     * The pending routing waits until "TabController" exists. Until then it stays stored, and a
     * later call runs it; it is cleared as it is taken so it fires once.
     */
    fun launchDelayedRouting() {
        // Runs in viewModelScope through launchIO, so the check and the routing start off the
        // caller's thread.
        viewModelScope.launchIO {
            if (NavigationController.getCreatedController("TabController") != null) {
                // Locks on the view model, so two concurrent calls cannot both take the same
                // routing; whichever reads it also clears it.
                val routing = synchronized(this@EntryViewModel) {
                    delayedRouting.also { delayedRouting = null }
                }
                // When "TabController" is absent, nothing is taken and the routing stays stored
                // for a later call.
                routing?.invoke()
            }
        }
    }

    fun openLink(url: String) {
        // Only stored here; parsing the link and navigating happen when launchDelayedRouting runs
        // the block.
        delayedRouting = {
            val deepLinkData = ApplicationRouter.parseLink(url, emptyMap())
            if (deepLinkData != null) {
                // Wraps the navigation steps so they can run either after promo activation or
                // right away, on Main in both cases.
                val navigation = suspend {
                    deepLinkData.route?.also { route ->
                        NavigationController.getController("MainController").backToFirst()
                        NavigationController.getController("TabController").backToFirst()
                        // For example, route "articles" with categoryIndex 4 becomes openTab(2,
                        // 4), which the UI sees as an openTabAction event.
                        when (route) {
                            "articles" -> openTab(
                                2,
                                deepLinkData.args["categoryIndex"] as Int?
                            )

                            "issues" -> openTab(
                                1,
                                deepLinkData.args["categoryIndex"] as Int?
                            )

                            "podcasts" -> openTab(
                                3,
                                deepLinkData.args["categoryIndex"] as Int?
                            )

                            "art_reader" -> openArticleReader(
                                deepLinkData.args["issueId"] as Int?,
                                deepLinkData.args["articleId"] as Int,
                                deepLinkData.args["source"] as String
                            )

                            "cycle", "issue" -> {
                                // "cycle" and "issue" are pushed onto the tab stack, while every
                                // other route replaces its current entry.
                                NavigationController.getCreatedController("TabController")
                                    ?.add(
                                        route,
                                        deepLinkData.args.toMutableMap()
                                    )
                            }

                            else -> {
                                NavigationController.getCreatedController("TabController")
                                    ?.replace(
                                        route,
                                        deepLinkData.args.toMutableMap()
                                    )
                            }
                        }
                    }
                    // Runs whether or not the link had a route; a "podcast" or "story" type emits
                    // its id as an event for the UI, and other types emit nothing.
                    deepLinkData.args["type"].also { type ->
                        if (type == "podcast") {
                            deeplinkActionState = deeplinkActionState.copy(
                                openPodcastAction = triggered(deepLinkData.args["id"] as String?)
                            )
                        } else if (type == "story") {
                            deeplinkActionState = deeplinkActionState.copy(
                                openStoryAction = triggered(deepLinkData.args["id"] as String?)
                            )
                        }
                    }
                }

                // With a promo in the link, activation runs first in a new IO coroutine. Its
                // failure callback raises the wrong_promocode toast, and navigation runs on Main
                // once the activation call returns.
                deepLinkData.args["promo"]?.also { promo ->
                    viewModelScope.launchIO {
                        userRepository.activatePromoCode(promo as String, {
                            sendMessage(R.string.wrong_promocode)
                        })
                        withContext(Dispatchers.Main) {
                            navigation()
                        }
                    }
                } ?: run {
                    // Without a promo, the routing coroutine switches to Main itself and navigates
                    // directly.
                    withContext(Dispatchers.Main) {
                        navigation()
                    }
                }
            }

        }
        // Tries to route at once; if "TabController" has not been created yet, the block waits for
        // the next launchDelayedRouting call.
        launchDelayedRouting()
    }

    private fun createPlayerListener() {
        viewModelScope.launchIO {
            // collectLatest cancels the handling of a previous payload when a new one arrives.
            audioViewModel.playerSubscribeEvents.collectLatest { payload ->
                if (payload == 2) {
                    // Payload 2 delegates to the short-action subscribe handler; every other
                    // payload falls through to the subscription status check.
                    Actions.subscribeAfterShortAction.invoke()
                } else {
                    // A missing provider counts as status 0. Status 0 opens "subscribe" on
                    // MainController, 1 and 2 show their error toasts, and any other value does
                    // nothing.
                    when (ConnectorModule.userSubscriptionProvider?.getCatalogSubscriptionStatus()
                        ?: 0) {
                        0 -> NavigationController.getCreatedController("MainController")
                            ?.add(
                                "subscribe",
                                HashMap()
                            )
                        1 -> Actions.toastErrorAction(R.string.subscription_in_process)
                        2 -> Actions.toastErrorAction(R.string.subscription_not_paid)
                    }
                }
            }
        }

    }

}
