/*
 * Fetches CMS subscriptions for the current mobile network code, sorts them by type into screen
 * state, and handles subscription taps. The init coroutine repeats the fetch on each locale
 * emission and publishes the result through a read-only state flow. An operator tap sends a select
 * event and requests the subscription; on success it sends a second event and navigates back.
 */
package ru.melvono.kiozk.screens.subscription

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.userservice.subscription.OperatorCmsSubscription
import ru.melvono.kiozk.views.launchIO

class SubscribeScreenViewModel(
    private val userRepository: UserRepository,
    internal val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {

    private val _state = MutableStateFlow(SubscribeScreenData())
    internal val state = _state.asStateFlow()

    init {
        viewModelScope.launchIO {
            // collectLatest cancels a fetch still running when a new locale arrives, so only the
            // newest locale's results reach the state.
            LocaleHolder.currentLocale.collectLatest {
                val allSubs =
                    userRepository.getCmsSubscriptions(mncmcc = connectionHolder.mncMcc.nonNull())
                val operators =
                    allSubs.asSequence().filter { it.type == OPERATOR_SUB_TYPE }.groupBy {
                        it.operatorCodeName
                    }.map {
                        OperatorCmsSubscription(it.key, it.value)
                    }
                val inApp = allSubs.filter { it.type == IN_APP_SUB_TYPE }
                val inner = allSubs.filter { it.type == INNER_SUB_TYPE }
                // Copying from the old value leaves every other field of the state untouched.
                _state.update { old ->
                    old.copy(
                        operatorSubscriptions = operators, inAppSubscriptions = inApp, extraSubscriptions = inner
                    )
                }
            }
        }
    }

    fun openTerms() {
        // If no controller named MainController has been created, the null check makes this do
        // nothing.
        NavigationController.getCreatedController("MainController")?.add("about", hashMapOf("about_tab" to 1))
    }

    /**
     * Only type 1 is handled; any other type launches a coroutine that does nothing.
     */
    fun subClick(type: Int, sku: String) {
        viewModelScope.launchIO {
            when (type) {
                1 -> {
                    ConnectorModule.analyticManager.sendAction(
                        action = "SUBSCRIPTION_SELECT",
                        actionArguments = mapOf("sku" to "Select $sku")
                    )
                    userRepository.operatorSubscribe(sku, object : ErrorCallback {
                        override fun onError(code: Int, message: String) {
                            // Every error maps to the same toast, whatever its code or message.
                            Actions.toastErrorAction(R.string.subscription_error)
                        }
                    }) {
                        ConnectorModule.analyticManager.sendAction(
                            action = "SUBSCRIPTION_OPERATOR",
                            actionArguments = mapOf("sku" to "Subscribe $sku")
                        )
                        navBack()
                    }
                }
            }
        }
    }

    companion object {
        const val OPERATOR_SUB_TYPE = "mobile-operator"
        const val IN_APP_SUB_TYPE = "in-app"
        const val INNER_SUB_TYPE = "inner"

    }
}
