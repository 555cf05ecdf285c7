/*
 * Runs the user's sign-in, profile, interests, subscription, avatar and push jobs through
 * UserRepository and AuthModule against the BackendServer that UserStand starts, with a fresh
 * server and database per test. Each auth call returns either a response or profile, or an error
 * code; field errors and captcha requests go to a FieldErrorCallback instead. Passing a profile to
 * setUser makes its token the one ConnectorModule.currentUserIdAndToken holds, and the later
 * repository calls use that token. Most tests first sign in through stand.signInByPhone, each with
 * a phone number no other test uses.
 */
package ru.melvono.kiozk.userservice

import android.app.Application
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.R
import ru.melvono.kiozk.core.AppServiceLocator
import ru.melvono.kiozk.core.errors.FieldErrorCallback
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.push.fcm.FcmService
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.repository.networkclient.FieldError
import ru.melvono.kiozk.repository.networkclient.RequestBuilder
import ru.melvono.kiozk.sms.SmsReceiver
import ru.melvono.kiozk.userservice.push.PushRegistrationManagerImpl

/** The user's jobs through the user service against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserJobsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server on a free port
     * and its own database, and close releases them.
     */
    private val stand = UserStand()
    private val users = stand.users
    private val auth = stand.auth

    /**
     * Closes the database, stops the server and restores the domain property, including after a
     * failed test.
     */
    @After
    fun close() = stand.close()

    @Test
    fun phoneLoginWithTheCodeFromTheSms() = runBlocking {
        // The phone opens a session; the server sends the code by SMS
        val phone = "+998901234567"
        // The `!!` makes the test fail at once if auth reports an error instead of returning a
        // session.
        val session = auth.auth(phone, errorCallback = null).authResponse!!
        // A phone the server has not seen before gets the registration scenario that is completed
        // with an SMS code.
        assertEquals("register-by-phone-and-sms-code", session.scenario)
        // The SMS arrives as SMS Retriever broadcasts it, and the parser reads the code
        var code: String? = null
        // The listener feeds whatever text the receiver passes it to the shared SMS parser that
        // UserStand installed, so `code` stays null unless both the receiver and the parser accept
        // the message.
        val receiver = SmsReceiver().apply {
            setOTPListener(object : SmsReceiver.OTPReceiveListener {
                override fun onOTPReceived(otp: String?) { code = AppServiceLocator.smsParser.parseSMS(otp) }
            })
        }
        // Builds the Intent as SMS Retriever shapes it: a success Status plus a message made of
        // the app's your_code text followed by the code the server last issued for this phone. The
        // pattern UserStand gives the parser is built to match that text.
        receiver.onReceive(stand.context, Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "${stand.context.getString(R.string.your_code)} ${stand.server.lastSmsCode(phone)}\nFA+9qCX9VSu"))
        // The code read from the SMS must equal the code the server issued, which shows that the
        // capture group took only the code and not the line after it.
        assertEquals(stand.server.lastSmsCode(phone), code)
        // The code signs the user in; the profile is kept and its token signs the next calls
        val profile = auth.loginCode(session.sessionId!!, code!!, null).profile!!
        // After setUser, ConnectorModule carries the profile's token, and the next line checks
        // exactly that.
        users.setUser(profile)
        assertEquals(profile.userToken!!.token, stand.token())
        // The profile keeps the phone as a Long with the plus sign dropped, so "+998901234567"
        // becomes 998901234567.
        assertEquals(998901234567L, users.userProfile.value!!.phone)
        // A new repository over the same database finds the stored profile and returns true. The
        // logout test expects false here.
        assertTrue(stand.newUserRepository().getLocalOnly())
    }

    @Test
    fun badPhoneAndWrongCodeComeBackAsFieldErrors() = runBlocking {
        // Collects the errors of both calls in one list, so the last assertion also checks the
        // order in which they arrived.
        val errors = mutableListOf<FieldError>()
        // A two-digit login is rejected: auth returns error 1, and the callback receives a
        // FieldError tagged "login".
        assertEquals(1, auth.auth("12", errorCallback = FieldErrorCallback("login", { errors += it }, {})).error)
        val session = auth.auth("+998901234579", errorCallback = null).authResponse!!.sessionId!!
        // A wrong code for a valid session also returns error 1, and the callback receives a
        // FieldError tagged "code".
        assertEquals(1, auth.loginCode(session, "wrong", FieldErrorCallback("code", { errors += it }, {})).error)
        assertEquals(listOf("login", "code"), errors.map { it.field })
    }

    @Test
    fun resendingTheCodeWaitsForTheTimeout() = runBlocking {
        val session = auth.auth("+998901234568", errorCallback = null).authResponse!!
        // Asks for a resend right after the first code was sent, before the server's timeout has
        // passed.
        val again = auth.resendSmsCode(session.sessionId!!)!!
        assertEquals(false, again.sended)
        // When the server refuses the resend, it reports how long to wait, and the test accepts
        // any value from 1 to 60 inclusive.
        assertTrue(again.resendIn!! in 1..60)
    }

    @Test
    fun passwordCreatedThenUsedToLogIn() = runBlocking {
        val created = auth.auth("ann@kiozk.test", errorCallback = null).authResponse!!
        assertEquals("register-by-email-and-password", created.scenario)
        // create = true sets the password for the new account and returns its profile.
        val first = auth.loginPassword(created.sessionId!!, "secret1", create = true, errorCallback = null).profile!!
        val login = auth.auth("ann@kiozk.test", errorCallback = null).authResponse!!
        // A second auth with the same email now finds the account and switches to the login
        // scenario.
        assertEquals("login-by-email-and-password", login.scenario)
        val second = auth.loginPassword(login.sessionId!!, "secret1", errorCallback = null).profile!!
        // Logging in with the password returns the same user that registration created.
        assertEquals(first.id, second.id)
        // The same session is reused for a wrong password, which returns error 1 rather than a
        // profile.
        assertEquals(1, auth.loginPassword(login.sessionId!!, "wrong", errorCallback = null).error)
    }

    @Test
    fun captchaAnswerIsSentWithTheNextAuth() = runBlocking {
        // The stand-in asks no captcha, so a local answer server plays the backend here
        val sent = mutableListOf<String>()
        // Binding to port 0 lets the system choose a free port. The handler records every request
        // body, so the test can later check what the client sent.
        val captchaServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().decodeToString().also { sent += it }
                // Only a body that carries the answer "abc" gets 200 with session s2; any other
                // body gets 449 with a captcha sid and image.
                val (status, answer) = if ("captcha_word=abc" in body) 200 to
                    """{"available_scenarios":[],"session_id":"s2","mobile_operator_code_name":null}"""
                else 449 to """{"captcha_sid":"sid1","captcha_img":"http://127.0.0.1/c.png"}"""
                // Because the answer is ASCII, its length in characters equals its length in
                // bytes, so the Content-Length header is correct.
                ex.sendResponseHeaders(status, answer.length.toLong())
                ex.responseBody.use { it.write(answer.toByteArray()) }
            }
            start()
        }
        // Points the domain property at the local server, and RequestBuilder.domain is called
        // again so the auth requests below go to it. UserStand.close restores the property
        // afterwards.
        System.setProperty(UserStand.DOMAIN, "http://127.0.0.1:${captchaServer.address.port}/")
        RequestBuilder.domain(isTest = false)
        try {
            var captcha: Captcha? = null
            val callback = FieldErrorCallback("login", {}, { captcha = it })
            // The first attempt gets 449: auth returns error 1, and the captcha handler of the
            // callback receives the sid.
            assertEquals(1, auth.auth("+998901234569", errorCallback = callback).error)
            assertEquals("sid1", captcha!!.captchaSid)
            val answered = auth.auth("+998901234569", errorCallback = callback, captchaSid = captcha!!.captchaSid, captchaValue = "abc")
            assertEquals("s2", answered.authResponse!!.sessionId)
            // The accepted request is the last one recorded, and it must carry the sid from the
            // first answer along with the word.
            assertTrue("captcha_sid=sid1" in sent.last())
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave its port
            // open.
            captchaServer.stop(0)
        }
    }

    @Test
    fun guestLogin() = runBlocking {
        val guest = auth.loginGuest().profile!!
        users.setUser(guest)
        assertEquals(guest.userToken!!.token, stand.token())
        // A guest profile gets a token but no phone.
        assertNull(guest.phone)
    }

    @Test
    fun logoutForgetsTheUser() = runBlocking {
        stand.signInByPhone("+998901234570")
        // After logout, the in-memory profile is null, the user id is 0, the token is empty, and
        // the stored profile is gone.
        users.logout()
        assertNull(users.userProfile.value)
        assertEquals(0, ConnectorModule.currentUserIdAndToken!!.userId)
        assertEquals("", stand.token())
        assertFalse(stand.newUserRepository().getLocalOnly())
    }

    @Test
    fun firstRunInterestsAreKept() = runBlocking {
        stand.signInByPhone("+998901234571")
        // Takes the first two category ids the server offers, so the test does not depend on fixed
        // ids.
        val ids = users.getUserInterests()!!.categories!!.take(2).map { it.id }
        users.setUserInterests(ids)
        assertEquals(ids, users.selectedUserInterests.value.categories)
        // When the interests are fetched again, exactly the chosen categories come back marked
        // inFavorite, in the same order.
        assertEquals(ids, users.getUserInterests()!!.categories!!.filter { it.inFavorite == true }.map { it.id })
    }

    @Test
    fun editedInterestsComeBackSelected() = runBlocking {
        stand.signInByPhone("+998901234572")
        val all = users.getUserInterests()!!
        // Picks the last two categories and the first magazine, a selection that differs from the
        // one in the previous test.
        val categories = all.categories!!.takeLast(2).map { it.id }
        val magazines = all.magazines!!.take(1).map { it.id }
        users.setUserInterestCategories(categories, magazines)
        // Fetches the interests again before the check, so the assertion shows that the selection
        // survives a round trip through the server.
        users.getUserInterests()
        assertEquals(SelectedUserInterests(categories, magazines), users.selectedUserInterests.value)
    }

    @Test
    fun wrongPromoCodeIsReported() = runBlocking {
        stand.signInByPhone("+998901234573")
        var error: Int? = null
        // An unknown code reports 0 to the callback, and catalog access stays off.
        users.activatePromoCode("NOPE") { error = it }
        assertEquals(0, error)
        assertFalse(ConnectorModule.userSubscriptionProvider!!.catalogAccess())
    }

    @Test
    fun subscribingEndsUnpaid() = runBlocking {
        // The plans are listed; the stand-in confirms no payment
        stand.signInByPhone("+998901234574")
        // The server lists two plans for this operator code, in the order shown.
        val plans = users.getCmsSubscriptions("43405")
        assertEquals(listOf("kiozk.month", "beeline.kiozk.month"), plans.map { it.sku })
        var code: Int? = null
        var succeeded = false
        // The operator plan gets 402 through the ErrorCallback, and the success lambda never runs.
        users.operatorSubscribe(plans[1].sku!!, object : ErrorCallback {
            override fun onError(code0: Int, message: String) { code = code0 }
        }) { succeeded = true }
        assertEquals(402, code)
        assertFalse(succeeded)
        assertFalse(ConnectorModule.userSubscriptionProvider!!.catalogAccess())
    }

    @Test
    fun unsubscribeEndsAccess() = runBlocking {
        // Only the test grants the subscription
        stand.signInByPhone("+998901234575")
        // The subscription is granted on the server by token, and getRemote then reloads the
        // profile so the subscription provider sees it.
        stand.server.markSubscribed(stand.token())
        users.getRemote()
        assertTrue(ConnectorModule.userSubscriptionProvider!!.catalogAccess())
        // Unsubscribing leaves the profile with an empty subscription list and removes catalog
        // access.
        users.operatorUnsubscribe()
        assertTrue(users.userProfile.value!!.subscriptions!!.isEmpty())
        assertFalse(ConnectorModule.userSubscriptionProvider!!.catalogAccess())
    }

    @Test
    fun profileEditsReachServerAndRoom() = runBlocking {
        stand.signInByPhone("+998901234576")
        users.saveUsername("Ann", "Lee")
        users.saveBirthday("1990-05-01")
        assertEquals("Ann", users.userProfile.value!!.firstName)
        // The phone account starts with no password, so the old password is empty. Once the new
        // one is set, emptyPassword turns false, and saveEmail can use it.
        users.changePassword("", "secret12")
        users.saveEmail("ann@kiozk.test", "secret12")
        assertEquals(listOf("ann@kiozk.test", false), users.userProfile.value!!.let { listOf(it.email, it.emptyPassword) })
        // A new repository that reads only the database shows that the edits were stored locally.
        val local = stand.newUserRepository().apply { getLocalOnly() }.userProfile.value!!
        assertEquals(listOf("Ann", "Lee", "1990-05-01"), listOf(local.firstName, local.lastName, local.birthday))
        // Another new repository that loads from the server shows that the same edits reached the
        // backend.
        val remote = stand.newUserRepository().apply { getRemote() }.userProfile.value!!
        assertEquals(listOf("Ann", "Lee", "1990-05-01"), listOf(remote.firstName, remote.lastName, remote.birthday))
    }

    @Test
    fun avatarUpload() = runBlocking {
        stand.signInByPhone("+998901234577")
        // The file holds only three bytes, enough for the upload. It is written to the app's files
        // directory.
        val file = File(stand.context.filesDir, "temp_avatar.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The crop values 4, 5 and 60 are sent with the file and must come back unchanged in the
        // profile photo.
        users.saveAvatar(file, 4, 5, 60)
        val photo = users.userProfile.value!!.photo!!
        assertEquals(listOf(4, 5, 60), listOf(photo.cropX, photo.cropY, photo.cropDistance))
        // The server returns one image, served from its own base URL.
        assertTrue(photo.image!!.single().url!!.startsWith(stand.server.baseUrl()))
    }

    @Test
    fun newPushTokenIsRegistered() = runBlocking {
        // The new token is stored, then registered for the signed-in user
        stand.signInByPhone("+998901234578")
        FcmService().onNewToken("fcm-1")
        var token: String? = null
        // Checks the stored token up to 50 times with 100 ms waits, for at most about 5 s, and
        // stops waiting once the token is non-null.
        repeat(50) { if (token == null) { delay(100); token = ConnectorModule.settingsRepository.currentPushDeviceToken() } }
        PushRegistrationManagerImpl(stand.context).register(token!!)
        // Exactly one device must be registered for this user's token.
        val device = stand.server.pushDevices(stand.token()).single()
        assertEquals(listOf("fcm-1", "2", UserStand.DEVICE_ID),
            listOf(device["device_token"], device["device_platform"], device["device_id"]))
    }
}
