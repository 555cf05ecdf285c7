/*
 * Signs a user in by phone on UserStand, draws the subscribe screen and checks that both plans are
 * shown. It then presses the operator button and checks that the attempt ends in the subscription
 * error toast with no catalogue access. Errors are captured by replacing Actions.toastErrorAction
 * with a recorder before the screen exists, so any toast raised while loading or subscribing is
 * seen.
 */
package ru.melvono.kiozk.screens.subscription

import android.app.Application
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.userservice.UserStand

/** The subscribe screen through its view model and the user repository against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())
    private val stand = UserStand()

    @After
    fun close() = stand.close()

    @Test
    fun plansAreShownAndSubscribingEndsUnpaid() {
        // Sign-in finishes before the view model is built, so the view model starts with a
        // signed-in user.
        runBlocking { stand.signInByPhone("+998901234580") }
        val toasts = mutableListOf<Int>()
        Actions.toastErrorAction = { toasts += it }
        val model = SubscribeScreenViewModel(stand.users, ConnectorModule.networkStatusListener)
        rule.setContent { SubscribeScreenDestination(model) }

        // The operator button's text marks that the plans have loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("SUBSCRIBE WITH YOUR OPERATOR").fetchSemanticsNodes().isNotEmpty() }
        // the operator plan (one plan: its price) and the in-app plan with its own button
        rule.onNodeWithText("All magazines and articles").assertExists()
        rule.onNodeWithText("25000").assertExists()
        rule.onNodeWithText("SUBSCRIBE").assertExists()

        rule.onNodeWithText("SUBSCRIBE WITH YOUR OPERATOR").performClick()
        rule.waitUntil(10_000) { toasts.isNotEmpty() }
        // Exactly one toast is allowed, subscription_error; any other or extra toast fails the
        // check.
        assertEquals(listOf(R.string.subscription_error), toasts)
        // userSubscriptionProvider must be set at this point, and its catalogAccess must still be
        // false after the failed attempt.
        assertFalse(ConnectorModule.userSubscriptionProvider!!.catalogAccess())
    }
}
