/*
 * Main-screen state holder: it keeps the selected bottom tab, the onboarding status and two alert
 * states as StateFlows for the UI to observe. On creation it warms cached repositories, installs
 * callbacks in Actions so other modules can raise the Wi-Fi and subscription alerts, and reloads
 * the user whenever the network reports availability. Tab methods set the selected tab and then
 * rebuild a NavigationController stack, keeping both in step. Alerts are closed by putting back a
 * default state.
 */
package ru.melvono.kiozk.screens.main

import android.content.Context
import android.os.Debug

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.openSubscription
import ru.melvono.kiozk.push.fcm.FcmAPI
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class MainScreenViewModel(
    private val userRepository: UserRepository,
    connectionHolder: NetworkStatusListener,
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Set by the first init coroutine from connectivity at launch, so it reads false until that
     * coroutine has run.
     */
    var startAsOffline = false

    val tabItems = listOf(
        ScreenTab.Home,
        ScreenTab.Issues,
        ScreenTab.Articles,
        ScreenTab.Podcasts,
        ScreenTab.MyShelf
    )
    /**
     * Selection starts at the first entry, Home.
     */
    private val _selectedTab = MutableStateFlow(tabItems[0])
    val selectedTab = _selectedTab.asStateFlow()

    /**
     * Moves INIT to SHOW through showOnboarding, then to SHOWN through onboardingWasShown.
     */
    private val _onboardingShown = MutableStateFlow(OnboardingShownStatus.INIT)
    val onboardingShown: StateFlow<OnboardingShownStatus> = _onboardingShown.asStateFlow()

    private val _wifiAlertShown = MutableStateFlow(WiFiAlertState())
    val wifiAlertShown: StateFlow<WiFiAlertState> = _wifiAlertShown.asStateFlow()

    private val _subscribeAlertShown = MutableStateFlow(SubscribeAlertState())
    val subscribeAlertShown: StateFlow<SubscribeAlertState> = _subscribeAlertShown.asStateFlow()

    init {
        viewModelScope.launchIO {
            startAsOffline = !connectionHolder.isConnected()
            ConnectorModule.podcastRepository.initCached()
            ConnectorModule.articleRepository.initCached()
            ConnectorModule.issueRepository.initCached()
            // These callbacks live in the global Actions object and capture this instance. Each
            // new MainScreenViewModel overwrites them.
            Actions.wifiAlertAction = { action, actionCancel ->
                _wifiAlertShown.update {
                    WiFiAlertState(
                        visibility = true,
                        action = action,
                        dismiss = actionCancel
                    )
                }
            }
            Actions.subscribeAfterShortAction = {
                _subscribeAlertShown.update {
                    SubscribeAlertState(visibility = true)
                }
            }
            Actions.openSubscriptionAction = {
                openSubscription()
            }
            Actions.sendAnalyticQueryAction = {
                ConnectorModule.analyticManager.sendAction("SEARCH_QUERY", it)
            }
            // The user is loaded here only when online at launch. Otherwise the network collector
            // below loads it once a network appears.
            if (!startAsOffline) loadUser()
        }
        viewModelScope.launchIO {
            connectionHolder.currentNetworkState.collect {
                // States without a network are skipped. Each state with a network refetches the
                // config, then the interests config, then the user, in that order.
                if (!it.hasNetwork) return@collect
                ConnectorModule.configRepository.getConfig()
                userRepository.initConfigInterests()
                loadUser()
            }
        }
        // Periodically measures native heap usage
        viewModelScope.launchIO {
            while (true) {
                logMemory()
                delay(1000)
            }
        }
    }

    fun registerPush(context: Context) {
        viewModelScope.launch {
            FcmAPI.register(context)
        }
    }

    fun openTab(
        route: String,
        controller: NavigationController,
        clearStack: Boolean = false
    ) {
        // An unknown route does nothing. If the current tab is reopened with clearStack, the stack
        // returns to its first screen. Any other case switches the tab and replaces the stack. For
        // example, openTab(Issues route, controller, true) while on Issues calls backToFirst.
        val tabItem = tabItems.firstOrNull { it.route == route }
        tabItem?.let {
            if (it == _selectedTab.value && clearStack) {
                controller.backToFirst()
            } else {
                _selectedTab.update { tabItem }
                controller.replaceStack(tabItem.route, tabItem.route)
            }
        }
    }

    fun openTabByIndex(tabIndex: Int, index: Int?) {
        // tabIndex must be 0 to 4, or get throws. If no controller named "TabController" exists
        // yet, only the selection changes and no navigation happens.
        val tabItem = tabItems.get(tabIndex)
        _selectedTab.update { tabItem }
        NavigationController.getCreatedController("TabController")?.let {
            it.replaceStack(tabItem.route, tabItem.route, hashMapOf("categoryIndex" to index))
        }
    }

    /**
     * Changes the highlighted tab without touching navigation.
     */
    fun changeTabForce(tab: ScreenTab) {
        _selectedTab.update { tab }
    }

    fun openDownloads(controller: NavigationController) {
        // The last tab is MyShelf, whose stack is replaced with shelf_content showing Downloads.
        _selectedTab.update { tabItems.last() }
        controller.replaceStack("shelf_content", "shelf_content", hashMapOf("contentType" to "Downloads"))
    }

    fun showOnboarding() {
        _onboardingShown.update { OnboardingShownStatus.SHOW }
    }

    fun onboardingWasShown() {
        _onboardingShown.update { OnboardingShownStatus.SHOWN }
    }

    private suspend fun loadUser(){
        // The remote user is fetched before the interests, with a 300 ms pause between the two
        // calls.
        userRepository.getRemote()
        delay(300)
        userRepository.getUserInterests()
    }

    /** "Always" in the Wi-Fi alert: downloads no longer wait for Wi-Fi. */
    suspend fun wiFiAlwaysAction() {
        ConnectorModule.settingsRepository.useWiFiForDownloads(false)
    }

    /** Tells the user, through the app's toast, which setting the choice changed. */
    fun showWiFiToast() {
        Actions.toastErrorAction(R.string.load_wifi_only)
    }

    fun closeWiFiAlert() {
        // Swaps in a default-constructed state, which drops the action and dismiss callbacks
        // stored by wifiAlertAction.
        _wifiAlertShown.update {
            WiFiAlertState()
        }
    }

    fun closeSubscribeAlert() {
        // Swaps in a default-constructed SubscribeAlertState, replacing the one set with
        // visibility true by subscribeAfterShortAction.
        _subscribeAlertShown.update {
            SubscribeAlertState()
        }
    }

    private fun logMemory() {
        val heapSize = Debug.getNativeHeapSize()
        val heapRemaining = Debug.getNativeHeapFreeSize()
        val usedPercent = ((heapSize - heapRemaining) * 100) / heapSize
    }
}
