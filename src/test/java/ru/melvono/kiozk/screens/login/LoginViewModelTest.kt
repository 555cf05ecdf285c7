/*
 * Drives LoginViewModel against a UserStand, whose users service and server back the model, and
 * waits on the model's state while running Robolectric's main looper by hand. The phone flow gets
 * a session, then signs in with the SMS code the server recorded, while the guest flow needs no
 * phone. Bad input shows up as lastError codes and field errors. A captcha answer from a local
 * HTTP server holds actions until it is set, and it is then sent with the next auth call.
 */
package ru.melvono.kiozk.screens.login

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.repository.networkclient.RequestBuilder
import ru.melvono.kiozk.userservice.UserStand

/** The login screen's view model against the backend stand-in: phone, SMS code, guest, field errors, captcha. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    /**
     * Each test instance gets its own stand and model, and the stand is closed after each test.
     */
    private val stand = UserStand()
    private val model = LoginViewModel(stand.users, ConnectorModule.networkStatusListener)

    @After
    fun close() = stand.close()

    /**
     * Polls the condition every 20 ms for up to 10 s, idling the main looper on each turn so
     * posted work runs; when time runs out it fails, naming what it waited for.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun phoneThenSmsCodeSignsTheUserIn() {
        val phone = "+998901234567"
        model.auth(phone)
        await("session") { model.loginState.value.sessionId != null }
        assertEquals(LoginViewModel.REGISTER_PHONE, model.scenario.value)
        assertEquals(phone, model.loginState.value.login)
        // The SMS code is taken from the stand's server record for this same phone.
        model.login(stand.server.lastSmsCode(phone))
        await("user") { stand.users.userProfile.value != null }
        // The stored phone is the number without its leading plus, held as a Long.
        assertEquals(998901234567L, stand.users.userProfile.value!!.phone)
        // the state is dropped once the user is in
        await("cleared state") { model.loginState.value.sessionId == null }
    }

    @Test
    fun guestSignsInWithoutPhone() {
        model.loginGuest()
        await("guest") { stand.users.userProfile.value != null }
        assertEquals(stand.users.userProfile.value!!.userToken!!.token, stand.token())
    }

    @Test
    fun badPhoneAndWrongCodeMarkTheirFields() {
        model.auth("12")
        await("login error") { model.loginState.value.lastError != null }
        // A bad phone yields lastError 0, a field error and no session.
        assertEquals(0, model.loginState.value.lastError)
        assertTrue(!model.loginState.value.fieldError.isNullOrEmpty())
        assertNull(model.loginState.value.sessionId)
        // (the failed call's general error may still come after the field's, so what is cleared is read from the field)
        model.clearError()
        assertNull(model.loginState.value.fieldError)
        assertEquals("12", model.loginState.value.login)

        // A second model starts the code step from a clean state.
        val codeModel = LoginViewModel(stand.users, ConnectorModule.networkStatusListener)
        codeModel.auth("+998901234579")
        await("session") { codeModel.loginState.value.sessionId != null }
        codeModel.login("wrong")
        await("code error") { codeModel.loginState.value.lastError != null }
        // A wrong SMS code yields lastError 2 and leaves no user signed in.
        assertEquals(2, codeModel.loginState.value.lastError)
        assertNull(stand.users.userProfile.value)
    }

    @Test
    fun captchaHoldsActionsUntilAnsweredAndGoesWithTheNextAuth() {
        // the stand-in asks no captcha, so a local answer server plays the backend here
        val sent = mutableListOf<String>()
        val captchaServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().decodeToString().also { synchronized(sent) { sent += it } }
                // Any body that holds the answer word gets session s2; every other request gets a
                // 449 captcha challenge.
                val (status, answer) = if ("captcha_word=abc" in body) 200 to
                    """{"available_scenarios":[],"session_id":"s2","mobile_operator_code_name":null}"""
                else 449 to """{"captcha_sid":"sid1","captcha_img":"http://127.0.0.1/c.png"}"""
                ex.sendResponseHeaders(status, answer.length.toLong())
                ex.responseBody.use { it.write(answer.toByteArray()) }
            }
            start()
        }
        // The domain property is pointed at the local server's port, and RequestBuilder.domain is
        // called with isTest = false before the model makes any call.
        System.setProperty(UserStand.DOMAIN, "http://127.0.0.1:${captchaServer.address.port}/")
        RequestBuilder.domain(isTest = false)
        try {
            model.auth("+998901234569")
            await("captcha") { model.loginState.value.captcha != null }
            assertTrue(model.loginState.value.needCheckCaptcha)
            var ran = false
            // While the captcha is pending, checkCaptcha must hold the action and not run it.
            model.checkCaptcha { ran = true }
            assertFalse(ran)

            // Setting the answer clears the captcha and its flag, so the next checkCaptcha runs
            // its action at once.
            model.setCaptcha("sid1", "abc")
            assertNull(model.loginState.value.captcha)
            assertFalse(model.loginState.value.needCheckCaptcha)
            model.checkCaptcha { ran = true }
            assertTrue(ran)

            model.auth("+998901234569")
            await("session") { model.loginState.value.sessionId == "s2" }
            // The next auth must carry the captcha sid; the last recorded body is read under the
            // same lock that the server thread writes with.
            assertTrue("captcha_sid=sid1" in synchronized(sent) { sent.last() })
        } finally {
            // The server stops even when an assertion has failed.
            captchaServer.stop(0)
        }
    }
}
