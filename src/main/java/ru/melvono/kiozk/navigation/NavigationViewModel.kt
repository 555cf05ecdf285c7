/*
 * Keeps Compose scroll, pager and swipeable states in maps by key, and runs a one-time refresh
 * when the network first appears. The constructor uses the optional network listener to decide
 * whether content already counts as loaded. If it does not, a background collector waits for a
 * network-available emission, pauses two seconds, runs checkConfig and then reload, and marks the
 * model loaded.
 */
package ru.melvono.kiozk.navigation

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.material.SwipeableState
import androidx.lifecycle.viewModelScope
import com.google.accompanist.pager.PagerState
import java.util.HashMap
import kotlinx.coroutines.delay
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.modulesconnector.viewmodels.PagerHolderViewModel
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.modulesconnector.viewmodels.SwipeableHolderViewModel
import ru.melvono.kiozk.views.launchIO

/**
 * A null connectionHolder turns off network watching: the model starts loaded, and reload is never
 * triggered from here.
 */
open class NavigationViewModel(
    private val args: Map<String, Any> = HashMap(),
    connectionHolder: NetworkStatusListener?,
) : NavViewModel(args),
    PagerHolderViewModel,
    ScrollHolderViewModel<ScrollableState>,
    SwipeableHolderViewModel<SwipeableState<Int>> {

    override fun getArgs() = args

    val scrollStates = HashMap<String, ScrollableState>()
    val pagerStates = HashMap<String, PagerState>()
    val swipeableStates = HashMap<String, SwipeableState<Int>>()

    /**
     * Only ever set to true, so the collector's refresh runs at most once per instance.
     */
    private var loaded = false

    init {
        if (connectionHolder == null) {
            loaded = true
        } else {
            if (connectionHolder.isConnected()) {
                loaded = true
            }
            // Refresh config and content once the network shows up, unless already loaded
            viewModelScope.launchIO {
                connectionHolder.currentNetworkState.collect {
                    // Emissions without a network are ignored, so the refresh waits for the first
                    // one that reports a network.
                    if (!it.hasNetwork) return@collect
                    if (loaded) {
                        loaded = true; return@collect
                    }
                    // Runs inside collect, so later emissions wait until the delay, config check
                    // and reload finish.
                    delay(2000)
                    checkConfig()
                    reload()
                    loaded = true
                }
            }
        }
    }

    /**
     * Fetches the config only if the shared connector listener reports a connection, not the
     * listener passed to the constructor.
     */
    suspend fun checkConfig() {
        if (ConnectorModule.networkStatusListener.isConnected()) {
            ConnectorModule.configRepository.getConfig()
        }
    }

    /** Reloads the screen's content once the network comes; the screens' view models override it. */
    open suspend fun reload() {}

    /**
     * The factory runs only when the key is missing; later calls return the stored object.
     */
    fun getOrPutPagerState(key: String, state: () -> PagerState): PagerState {
        return pagerStates[key] ?: run {
            state().also { pagerStates[key] = it }
        }
    }

    override fun getPagerState(key: String): PagerState? {
        return pagerStates[key]
    }

    fun getOrPutSwipeableState(key: String, state: () -> SwipeableState<Int>): SwipeableState<Int> {
        return swipeableStates[key] ?: run {
            state().also { swipeableStates[key] = it }
        }
    }

    override fun getSwipeableState(key: String): SwipeableState<Int>? {
        return swipeableStates[key]
    }

    override fun getOrPutScrollState(key: String, state: () -> ScrollableState): ScrollableState {
        return scrollStates[key] ?: run {
            state().also { scrollStates[key] = it }
        }
    }

    override fun getScrollState(key: String): ScrollableState? {
        return scrollStates[key]
    }

    /**
     * Replaces any state already stored under the key, unlike getOrPutScrollState.
     */
    override fun putScrollState(key: String, state: ScrollableState) {
        scrollStates[key] = state
    }
}
