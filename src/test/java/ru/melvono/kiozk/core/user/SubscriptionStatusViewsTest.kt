/*
 * Renders the shelf's subscription blocks in a compose rule whose coroutines run on the main
 * looper, and checks their texts and callbacks: the operator block with unsubscribe and the
 * refresh while cancelling, the days-left line for content access, and the promo code field's
 * limits. The CMS settings are set before each test, since the operator block decides from them
 * whether to offer unsubscribing.
 */
package ru.melvono.kiozk.core.user

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.FlavorParameters
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.modulesconnector.common.AppSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubscriptionStatusViewsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Before
    fun settings() {
        // Lists the test's operator as one that offers unsubscribing.
        AppSettings.cmsSettings = FlavorParameters.defaultCmsSettings.copy(hasUnsubscribeFeatureOperators = listOf("beeline"))
    }

    @Test
    fun operatorBlockOffersUnsubscribeThenARefreshWhileItIsInProcess() {
        // Status 3 with that operator, shown as active.
        val status = mutableStateOf(SubscribedStatus(operator = "beeline", status = 3))
        val calls = mutableListOf<String>()
        rule.setContent {
            // The two lambdas record which action the block calls.
            ShelfSubscribedOperatorBlock(status.value, { calls += "refresh" }, { calls += "unsubscribe" })
        }
        rule.onNodeWithText("Subscription status: Active").assertExists()
        rule.onNodeWithText("Unsubscribe").performClick()

        // While the cancellation is in process the status line gives way to a notice.
        status.value = status.value.copy(unsubscribeInProcess = true)
        rule.onNodeWithText("Subscription status: Active").assertDoesNotExist()
        rule.onNodeWithText("Your subscription is being cancelled").assertExists()
        // The icon described as nothing is the refresh, recorded after unsubscribe.
        rule.onNodeWithContentDescription("nothing").performClick()
        assertEquals(listOf("unsubscribe", "refresh"), calls)

        // An operator not in the list gets no unsubscribe button.
        status.value = SubscribedStatus(operator = "other", status = 3)
        rule.onNodeWithText("Unsubscribe").assertDoesNotExist()
    }

    @Test
    fun daysLeftAndAnInAppBlockUnderTheOfferForContentAccess() {
        rule.setContent {
            // Not subscribed, but with content access for 12 more days.
            Column { ShelfNonSubscribedBlock(SubscribedStatus(subscribed = false, hasContentAccess = true, leftDays = 12, till = "01.02.2027")) {} }
        }
        rule.onNodeWithText("GET A SUBSCRIPTION").assertExists()
        rule.onNodeWithText("You have access to the content without a subscription").assertExists()
        // The days and the end date share one line.
        rule.onNodeWithText("12 days left, till 01.02.2027").assertExists()
    }

    @Test
    fun promoCodeKeepsToOneLineOf25Characters() {
        val activated = mutableListOf<String>()
        rule.setContent { ShelfPromoCodesBlock { activated += it } }
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("SPRING24")
        // 8 + 18 = 26 characters, one over the 25 allowed, so the whole input is refused and the
        // text stays SPRING24.
        field.performTextInput("X".repeat(18))  // 26 characters: refused
        // A newline is refused too, keeping the code on one line.
        field.performTextInput("\n")
        rule.onNodeWithText("ACTIVATE").performClick()
        // Activate passes the field's text.
        assertEquals(listOf("SPRING24"), activated)
    }
}
