package ru.melvono.kiozk

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.ScreensViewModelType
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.login.auth.SkipButtonClick
import ru.melvono.kiozk.stubs.backend.BackendServer
import ru.melvono.kiozk.userservice.auth.AuthModuleImpl
import ru.melvono.kiozk.views.common.SafeClickViewModel

/** The login jobs from the program's start, through the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class, SmsRetrieverStart::class, DeviceHeap::class])
class LoginJobsTest : RunningApp() {
    private val app get() = ApplicationProvider.getApplicationContext<MainApplication>()

    @Before
    fun start() {
        // each test starts from the splash, as a fresh app does, and on the login screen
        scenario = AppStart.launchFresh(compose)
        until("login") { AppStart.loginShown() }
    }

    /** Compose's frames go by its clock; the app's work posted to the main looper runs too. */
    private fun until(what: String, done: () -> Boolean) = AppStart.waitFor(compose, what, done)
    private fun text(id: Int) = app.getString(id)
    private fun shown(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun click(label: Int) = compose.onNode(hasText(text(label), ignoreCase = true)).performClick()
    private fun token() = ConnectorModule.userIdTokenProvider?.token()
    private fun user() = AppStart.server.user(token())

    private fun model(id: String) = AppStart.viewModelOf("MainController", id)

    /** The running login screen's view model (for what its screen can't start). */
    private fun loginModel() = model(ScreensViewModelType.VM_LOGIN) as LoginViewModel

    /** A screen drops taps for 300 ms after one it took (SafeClickViewModel): a user's next tap comes after. */
    private fun tapsOpen(id: String = ScreensViewModelType.VM_LOGIN) = until("taps open") {
        (SafeClickViewModel::class.java.getDeclaredField("_clickPause").apply { isAccessible = true }
            .get(model(id)) as StateFlow<*>).value == false
    }

    /** The number typed after the fixed +998 and Continue: the stand-in opens a session, the code screen shows. */
    private fun enterPhone(digits: String): String {
        type(digits)
        click(R.string.continue_button)
        until("code screen") { AppStart.route("AuthController") == "auth_verify" }
        return AppStart.server.lastSmsCode("998$digits")
    }

    /** Typed once the screen's field shows (a loaded machine may lay the screen out a frame later). */
    private fun type(value: String) {
        until("text field") { shown(hasSetTextAction()) }
        compose.onNode(hasSetTextAction()).performTextInput(value)
    }

    private fun typeAndContinue(value: String) {
        type(value)
        tapsOpen()
        click(R.string.continue_button)
    }

    @Test
    fun phoneAndTypedSmsCodeSignANewUserIn() {
        // A new number registers by the code; fewer than two interests lead to login_categories
        val code = enterPhone("901110001")
        assertEquals(LoginViewModel.REGISTER_PHONE, loginModel().scenario.value)
        typeAndContinue(code)
        until("interests") { AppStart.route() == "login_categories" }
        assertEquals("998901110001", user()!!["phone"])
    }

    @Test
    fun theRetrievedSmsFillsTheCodeAndSignsIn() {
        // Play services' broadcast of the SMS, as the receiver registered by the code screen gets it
        val code = enterPhone("901110002")
        until("receiver") { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) } }
        // (Play services holds the permission the receiver asks of the sender)
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> ${text(R.string.your_code)} $code\nFA+9qCX9VSu"))
        until("signed in") { AppStart.route() == "login_categories" }
        assertEquals("998901110002", user()!!["phone"])
    }

    @Test
    fun resendAsksTheStandInAndCountsDown() {
        // The resend link asks for a code again; the stand-in's wait starts the countdown
        enterPhone("901110003")
        tapsOpen()
        click(R.string.resend_sms_code)
        val counting = app.getString(R.string.resend_code_timer, 7, 7).substringBefore("7:")
        until("countdown") { shown(hasText(counting, substring = true, ignoreCase = true)) }
        assertEquals(LoginViewModel.LOGIN_PHONE_CODE, loginModel().scenario.value)
    }

    @Test
    fun aPhoneWithAPasswordLogsInByThePassword() {
        // Login by phone: the stand-in's seed user has a password, which the screen asks for
        type("907654321")
        click(R.string.continue_button)
        until("password screen") { AppStart.route("AuthController") == "auth_verify" }
        assertEquals(LoginViewModel.LOGIN_PHONE_PASS, loginModel().scenario.value)
        typeAndContinue("kiozk2026")
        until("signed in") { AppStart.route() == "login_categories" }
        assertEquals("998907654321", user()!!["phone"])
    }

    @Test
    fun aPhoneWithAPasswordLogsInByAnSmsCodeFromItsLink() {
        // The link to log in by SMS: the password screen's link asks the stand-in for a code, which signs in
        type("907654321")
        click(R.string.continue_button)
        until("password screen") { AppStart.route("AuthController") == "auth_verify" }
        tapsOpen()
        click(R.string.sms_enter)
        until("code asked") { loginModel().scenario.value == LoginViewModel.LOGIN_PHONE_CODE }
        typeAndContinue(AppStart.server.lastSmsCode("998907654321"))
        until("signed in") { AppStart.route() == "login_categories" }
    }

    @Test
    fun captchaAskedAtLoginIsAnsweredInItsDialog() {
        // The stand-in asks a captcha; its dialog sends the answer with the code again
        val code = enterPhone("901110004")
        AppStart.server.askCaptcha("w0rd")
        typeAndContinue(code)
        val dialogField = hasSetTextAction() and hasAnyAncestor(isDialog())
        until("captcha dialog") { shown(dialogField) }
        compose.onNode(dialogField).performTextInput("w0rd")
        compose.onNode(hasText("send") and hasAnyAncestor(isDialog())).performClick()
        until("signed in") { AppStart.route() == "login_categories" }
    }

    @Test
    fun guestSignsInWithoutALogin() {
        // The skip button is drawn only with hasSkip, which nothing sets: its click on the running screen's model
        SkipButtonClick(loginModel())()
        until("signed in") { AppStart.route() == "login_categories" }
        assertEquals(true, user()!!["anonymous"])
    }

    @Test
    fun continueWithTheServerAwayShowsAnError() {
        // The phone step's failure that is no field's: the stand-in can't be reached, the login field tells so
        val port = AppStart.server.port()
        AppStart.stopBackend()
        try {
            typeAndContinue("901110005")
            until("error") { shown(hasText(app.getString(ru.melvono.kiozk.views.R.string.unknown_error))) }
        } finally {
            AppStart.server = BackendServer.start(port)
        }
    }

    @Test
    fun forgotPasswordSendsTheRestoreForTheLogin() {
        // A password account (made on the stand-in), its login on the running screen's model, the link
        val email = "forgetful@mail.uz"
        runBlocking {
            val auth = AuthModuleImpl(ConnectorModule.networkStatusListener)
            auth.loginPassword(auth.auth(email, errorCallback = null).authResponse!!.sessionId!!, "secret1", true, null)
        }
        loginModel().auth(email)
        until("password screen") { AppStart.route("AuthController") == "auth_verify" }
        tapsOpen()
        click(R.string.forgot_password)
        until("sent") { shown(hasText(app.getString(uz.beeline.kiosk.R.string.password_restore_sent))) }
    }

    @Test
    fun termsLinkOpensAbout() {
        compose.onNode(hasText(text(R.string.terms_of_usage), substring = true)).performClick()
        until("about") { AppStart.route("AuthController") == "about" }
    }

    @Test
    fun passwordAccountPicksInterestsLogsOutAndLogsInAgain() {
        // An account's creation: the flavor's field keeps +998 (no e-mail), so the e-mail goes to the running screen's model
        val email = "reader@mail.uz"
        loginModel().auth(email)
        until("password screen") { AppStart.route("AuthController") == "auth_verify" }
        assertEquals(LoginViewModel.REGISTER_EMAIL, loginModel().scenario.value)
        typeAndContinue("secret1")
        until("interests") { AppStart.route() == "login_categories" }
        assertEquals(email, user()!!["email"])

        // Continue stays off with one interest; with two from all categories it saves them and opens main
        compose.onNode(hasText("Business", ignoreCase = true)).performClick()
        click(R.string.continue_button)
        click(R.string.all_categories)
        until("all categories") { AppStart.route("CategoriesController") == "choose_categories" }
        assertEquals(emptyList<Int>(), user()!!["interests"])
        compose.onNode(hasText("Science", ignoreCase = true)).performClick()
        tapsOpen(ScreensViewModelType.VM_LOGIN_CATEGORIES)
        click(R.string.continue_button)
        until("main") { AppStart.route() == "main" }
        assertEquals(listOf(1, 2), user()!!["interests"])

        // Profile from my shelf, log out, confirm
        click(R.string.my_shelf_tab)
        compose.onNode(hasContentDescription(text(R.string.profile))).performClick()
        until("profile") { AppStart.route("TabController") == "profile" }
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(text(R.string.birthday)))).performScrollToNode(hasText(text(R.string.logout)))
        click(R.string.logout)
        compose.onNode(hasText(text(R.string.logout), ignoreCase = true) and hasAnyAncestor(isDialog())).performClick()
        until("login") { AppStart.loginShown() }
        assertEquals("", token())

        // Login, and the registration's other way: a user with two interests goes straight to main
        loginModel().auth(email)
        until("password screen") { AppStart.route("AuthController") == "auth_verify" }
        assertEquals(LoginViewModel.LOGIN_EMAIL, loginModel().scenario.value)
        typeAndContinue("secret1")
        until("main") { AppStart.route() == "main" }
    }
}

/** The device's part of SMS Retriever (Play services is not here): the retriever starts at once. */
@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzab", isInAndroidSdk = false)
class SmsRetrieverStart {
    @Implementation
    fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
}
