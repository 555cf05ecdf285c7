/*
 * Holds the state behind the shelf screen: a summary of the user's catalog subscription, which
 * dialog is open, and the user's subscription list. On creation it builds the summary from the
 * cached profile, requests a fresh profile, and keeps a date formatter in step with the app
 * locale. Unsubscribe, refresh and promo code actions run on the IO scope and hand off to the user
 * repository. The settings repository holds an unsubscribe-in-process flag that feeds into the
 * summary.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.R
import ru.melvono.kiozk.core.user.SubscribedStatus
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class MyShelfScreenViewModel(
    private val userRepository: UserRepository,
    private val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Stays null until updateCurrentSubscription finds a cached profile, and stays null if there
     * is none.
     */
    private val _subscriptionStatus = MutableStateFlow<SubscribedStatus?>(null)
    val subscriptionStatus = _subscriptionStatus.asStateFlow()

    private val settingsRepository = ConnectorModule.settingsRepository

    /**
     * Подписки юзера
     */
    val userRepositorySubscriptions = userRepository.userSubscriptions

    private val _userDialogs = MutableStateFlow(CurrentUserDialog.EMPTY)
    val userDialogs = _userDialogs.asStateFlow()

    // Recreated whenever the app locale changes
    private var dateFormat = SimpleDateFormat("dd MMMM yyyy", LocaleHolder.currentLocale.value)

    /**
     * The summary built here uses whatever profile is cached at construction. Nothing here
     * observes the profile fetched next, so updateCurrentSubscription must be called again to
     * reflect it.
     */
    init {
        updateCurrentSubscription()
        viewModelScope.launchIO {
            userRepository.getRemote()
        }
        viewModelScope.launchIO {
            // collectLatest swaps in a new formatter on every locale emission, so later summaries
            // show month names in the current language.
            LocaleHolder.currentLocale.collectLatest { locale ->
                dateFormat = SimpleDateFormat("dd MMMM yyyy", locale)
            }
        }
    }

    fun closeDialog() {
        _userDialogs.update { CurrentUserDialog.EMPTY }
    }

    fun openUnsubscribeDialog() {
        _userDialogs.update { CurrentUserDialog.UNSUBSCRIBE }
    }

    /**
     * Sets the flag before the request. On error the flag is cleared in a new coroutine and an
     * error toast is shown; on success nothing here clears it.
     */
    fun operatorUnsubscribe() {
        viewModelScope.launchIO {
            settingsRepository.unsubscribeInProcess(true)
            userRepository.operatorUnsubscribe(object : ErrorCallback {
                override fun onError(code: Int, message: String) {
                    viewModelScope.launchIO { settingsRepository.unsubscribeInProcess(false) }
                    Actions.toastErrorAction.invoke(R.string.unsubscribe_error)
                }
            })
        }
    }

    fun consumeSubscriptions() {
        userRepository.consumeUserSubscriptions()
    }

    fun refreshProfile() {
        viewModelScope.launchIO {
            userRepository.getRemote()
        }
    }

    fun updateCurrentSubscription() {
        viewModelScope.launchIO {
            val profile = userRepository.userProfile.value ?: return@launchIO
            val subscriptions = profile.subscriptions
            if (subscriptions == null) {
                _subscriptionStatus.update { SubscribedStatus(false) }
                return@launchIO
            }
            val currentTime = System.currentTimeMillis()
            // If several catalog entries exist, the last one in the list wins.
            val subscription = subscriptions.lastOrNull { it.type == "catalog" }
            val unsubscribeInProcess = settingsRepository.unsubscribeInProcess()
            _subscriptionStatus.update {
                if (subscription != null) {
                    val expireInMs = subscription.expireInMs
                    // Access stays open while expiry is in the future, or offline with status 3.
                    // leftDays rounds to the nearest day: 1.5 days left (129600000 ms) gives 2,
                    // and past expiry clamps to 0. Status 4 also counts as unsubscribing. The
                    // formatter is locked because SimpleDateFormat is not thread-safe.
                    SubscribedStatus(
                        subscribed = (subscription.subscriptionStatus ?: 0) != 0,
                        hasContentAccess = (expireInMs > currentTime)
                                || (!ConnectorModule.networkStatusListener.isConnected()
                            && subscription.subscriptionStatus == 3),
                        operator = subscription.mobileOperatorCodeName,
                        isOperator = subscription.subscriptionSource == 4,
                        status = subscription.subscriptionStatus ?: 0,
                        till = dateFormat.let { format -> synchronized(format) { format.format(Date(expireInMs)) } },
                        leftDays = ((max(expireInMs - currentTime, 0L) / 86400000f).roundToInt()),
                        unsubscribeInProcess = (unsubscribeInProcess || subscription.subscriptionStatus == 4)
                    )
                } else {
                    // A profile with subscriptions but no catalog entry gives the same
                    // unsubscribed status as a null list.
                    SubscribedStatus(false)
                }
            }
        }
    }

    fun activatePromoCode(promoCode: String, activateError: (Int?) -> Unit) {
        // An empty code returns at once without invoking activateError.
        if (promoCode.isEmpty()) {
            return
        }
        viewModelScope.launchIO {
            userRepository.activatePromoCode(promoCode, activateError)
        }
    }
}
