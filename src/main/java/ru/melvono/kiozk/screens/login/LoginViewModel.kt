/*
 * Runs a two-step sign-in: the user first submits a login, the server answers with a session id
 * and a scenario, and the user then submits a password or SMS code under that scenario until a
 * profile comes back. Screen state is published through two state flows, loginState and scenario,
 * which are written from IO coroutines in viewModelScope. A private flow holds the captcha answer
 * the user typed; it is attached to every auth, code and password request and cleared after a
 * success. Server field errors come back through FieldErrorCallback into lastError and fieldError,
 * and a captcha request comes back into loginState.captcha. login and resendCode both need the
 * sessionId that only auth stores, so auth must succeed first.
 */
package ru.melvono.kiozk.screens.login

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.core.AppServiceLocator
import ru.melvono.kiozk.core.errors.FieldErrorCallback
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.repository.backendmodels.getImageUrlByType
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.repository.networkclient.FieldError
import ru.melvono.kiozk.sms.SmsReceiver
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.userservice.auth.AuthModule
import ru.melvono.kiozk.userservice.auth.AuthModuleImpl
import ru.melvono.kiozk.userservice.auth.LoginSuccessState
import ru.melvono.kiozk.views.launchIO

/**
 * One instance serves both the login step and the "auth_verify" step that auth opens, so
 * sessionId, login and scenario carry over between them.
 */
class LoginViewModel(
    private val userRepository: UserRepository,
    connectionHolder: NetworkStatusListener
) :
    NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Null until initSmsReceiver runs; each call replaces it, and disposeSmsReceiver clears it.
     */
    private var smsReceiver: SmsReceiver? = null
    /**
     * Built here rather than passed in, and it shares the connection listener given to the base
     * class.
     */
    private val authModule: AuthModule = AuthModuleImpl(connectionHolder)

    private val _loginState =
        MutableStateFlow(LoginState())
    val loginState = _loginState.asStateFlow()

    /**
     * Not exposed to the screen; only its sid and value are read, when the next auth, code or
     * password request is built.
     */
    private val _captcha: MutableStateFlow<EnteredCaptcha?> =
        MutableStateFlow(null)

    /**
     * Starts as REGISTER_PHONE, so before auth sets a scenario, login() would send the input as an
     * SMS code.
     */
    private val _scenario =
        MutableStateFlow(REGISTER_PHONE)
    val scenario = _scenario.asStateFlow()

    /**
     * A failed step whose field error (or captcha) the server's answer did not give shows as a
     * general error on the screen's field.
     */
    private fun showError(errorId: Int) {
        _loginState.update {
            // Keeps whatever was recorded first. For example, a password FieldError that set
            // lastError = 1 is not overwritten by the later showError from the same failed call.
            if (it.lastError != null || it.captcha != null) it
            else it.copy(lastError = errorId, message = ru.melvono.kiozk.views.R.string.unknown_error)
        }
    }

    /**
     * Countdown coroutine started by resendCode; it is cancelled before a new one is assigned and
     * also in successLogin.
     */
    private var currentTimerJob: Job? = null

    /**
     * Drops both the captcha being shown and the typed answer, so a captcha already used is not
     * sent again with a later request.
     */
    fun clearCaptcha() {
        _loginState.update {
            it.copy(
                captcha = null,
                needCheckCaptcha = false
            )
        }
        _captcha.update { null }
    }

    /**
     * Given as the captcha handler to every FieldErrorCallback; needCheckCaptcha = true tells the
     * screen to ask for the captcha.
     */
    private val captchaAction = { captcha: Captcha ->
        _loginState.update {
            it.copy(
                captcha = captcha,
                needCheckCaptcha = true,
            )
        }
    }

    fun initSmsReceiver(context: Context) {
        // Stops the previous receiver first, so calling this twice does not leave an earlier
        // receiver running.
        smsReceiver?.stop(context)
        smsReceiver = SmsReceiver()
        smsReceiver!!
            .setOTPListener(object : SmsReceiver.OTPReceiveListener {
                override fun onOTPReceived(otp: String?) {
                    val code = AppServiceLocator.smsParser.parseSMS(otp)
                    // Messages the parser returns no code for are ignored, and smsCodeFromPush
                    // keeps its old value.
                    if (code != null) {
                        _loginState.update {
                            it.copy(smsCodeFromPush = code)
                        }
                    }
                }
            })
        smsReceiver!!.start(context)
    }

    /**
     * Needs the same context that initSmsReceiver registered with.
     */
    fun disposeSmsReceiver(context: Context) {
        smsReceiver?.stop(context)
        smsReceiver = null
    }

    /**
     * Hides the captcha prompt and stores the answer; nothing is sent now, the answer rides on the
     * next auth or login call.
     */
    fun setCaptcha(captchaSid: String, captchaValue: String) {
        _loginState.update {
            it.copy(
                captcha = null,
                needCheckCaptcha = false
            )
        }
        _captcha.update { EnteredCaptcha(captchaSid, captchaValue) }
    }

    /** The password restore for the login entered; the screen's field tells whether it was sent. */
    fun forgotPassword() {
        // Only auth stores a login, so this does nothing before auth has been called.
        val login = loginState.value.login ?: return
        clearError()
        // The field callback uses lastError = 0, the same code that auth uses for the login field.
        launchIO(viewModelScope) {
            val sent = authModule.restorePassword(
                login,
                FieldErrorCallback(
                    "login",
                    { error: FieldError ->
                        _loginState.update { it.copy(lastError = 0, fieldError = error.message) }
                    },
                    captchaAction
                )
            )
            // A failed restore shows the general error only if no field error or captcha was
            // recorded during the call.
            if (sent) _loginState.update { it.copy(lastError = null, fieldError = null, message = uz.beeline.kiosk.R.string.password_restore_sent) }
            else showError(0)
        }
    }

    fun loginSocial() {

    }

    fun resendCode() {
        // -1 marks a resend in progress, apart from the 0 written on failure and the non-negative
        // countdown values.
        _loginState.update {
            it.copy(
                smsCodeTimeout = -1,
            )
        }
        launchIO(viewModelScope) {
            // Without a session this returns and leaves smsCodeTimeout at -1.
            val sessionId = loginState.value.sessionId ?: return@launchIO
            currentTimerJob?.cancel()
            val response =
                authModule.resendSmsCode(sessionId)

            if (response != null) {
                currentTimerJob?.cancel()
                currentTimerJob =
                    launchIO(viewModelScope) {
                        val startTime = System.currentTimeMillis()
                        // A missing resendIn counts as 0, so the loop writes 0 once and stops.
                        val timeout = response.resendIn ?: 0

                        _scenario.update { LOGIN_PHONE_CODE }
                        // Count down the seconds until the code may be requested again
                        while (true) {
                            // Whole elapsed seconds are subtracted from the timeout. For example,
                            // resendIn = 60 after 12.3 s gives 60 - 12 = 48. coerceAtLeast keeps
                            // the value from going below 0 when a delay overshoots.
                            val timeLeft =
                                (timeout - ((System.currentTimeMillis() - startTime) / 1000).toInt()).coerceAtLeast(
                                    0
                                )
                            _loginState.update {
                                it.copy(
                                    smsCodeTimeout = timeLeft
                                )
                            }
                            if (timeLeft == 0) break
                            // Polling every 200 ms keeps the shown value within about 0.2 s of
                            // each whole-second change.
                            delay(200)
                        }
                    }
            } else {
                // Replaces the pending -1 with 0, the same value a finished countdown ends on.
                _loginState.update { it.copy(smsCodeTimeout = 0) }
            }
        }
    }

    fun openAbout() {
        // The safe call makes this a no-op if no "AuthController" has been created.
        NavigationController.getCreatedController("AuthController")?.replace("about")
    }

    fun clearLoginState() {
        // Resets every field, including login, sessionId and smsCodeFromPush.
        _loginState.update { LoginState() }
    }

    fun clearError() {
        // Only the error fields are cleared; the session, captcha and login stay.
        _loginState.update {
            it.copy(
                login = it.login,
                lastError = null,
                fieldError = null,
                message = null
            )
        }
    }


    fun auth(login: String) {
        // The login is stored before the request, so forgotPassword can use it even if auth fails.
        _loginState.update {
            it.copy(
                login = login
            )
        }

        launchIO(viewModelScope) {
            val response =
                authModule.auth(
                    login = login,
                    errorCallback =
                    FieldErrorCallback(
                        "login",
                        { error: FieldError ->
                            _loginState.update {
                                it.copy(
                                    lastError = 0,
                                    fieldError = error.message
                                )
                            }
                        },
                        captchaAction
                    ),
                    captchaSid = _captcha.value?.captchaSid,
                    captchaValue = _captcha.value?.captchaValue
                )
            val authResponse = response.authResponse
            if (authResponse != null) {
                clearCaptcha()
                _scenario.update {
                    // A missing scenario falls back to REGISTER_EMAIL, which sends login() down
                    // the registering password branch.
                    authResponse.scenario ?: REGISTER_EMAIL
                }
                _loginState.update {
                    it.copy(
                        login = login,
                        sessionId = authResponse.sessionId,
                        username = authResponse.screenName,
                        userAvatar = authResponse.photo.getImageUrlByType(),
                        availableScenarios =
                        authResponse.availableScenarios?.filter { it in SCENARIOS }
                            ?: emptyList()
                    )
                }
                NavigationController
                    .getCreatedController("AuthController")
                    ?.replace("auth_verify")
            } else {
                showError(response.error ?: 0)
            }
        }
    }

    /**
     * While a captcha is pending, the action is not run; the prompt is raised again instead, and
     * the caller must try again after setCaptcha clears it.
     */
    fun checkCaptcha(afterCheckAction: () -> Unit) {
        if (loginState.value.captcha != null) {
            _loginState.update {
                it.copy(needCheckCaptcha = true)
            }
            return
        }
        afterCheckAction()
    }

    fun login(passwordOrCode: String) {
        // State and scenario are captured before launching, so a change during the request does
        // not change which call is made.
        val state = loginState.value
        val scenario = scenario.value
        val sessionId = state.sessionId ?: return
        launchIO(viewModelScope) {
            val response =
                when (scenario) {
                    // lastError codes per field: 0 for login, 1 for password, 2 for code.
                    REGISTER_PHONE, LOGIN_PHONE_CODE -> {
                        authModule.loginCode(
                            sessionId,
                            passwordOrCode,
                            errorCallback =
                            FieldErrorCallback(
                                "code",
                                { error: FieldError ->
                                    _loginState.update {
                                        it.copy(
                                            lastError = 2,
                                            fieldError = error.message
                                        )
                                    }
                                },
                                captchaAction
                            ),
                            captchaSid = _captcha.value?.captchaSid,
                            captchaValue = _captcha.value?.captchaValue
                        )
                    }

                    LOGIN_EMAIL, LOGIN_PHONE_PASS -> {
                        authModule.loginPassword(
                            sessionId,
                            passwordOrCode,
                            errorCallback =
                            FieldErrorCallback(
                                "password",
                                { error: FieldError ->
                                    _loginState.update {
                                        it.copy(
                                            lastError = 1,
                                            fieldError = error.message
                                        )
                                    }
                                },
                                captchaAction
                            ),
                            captchaSid = _captcha.value?.captchaSid,
                            captchaValue = _captcha.value?.captchaValue
                        )
                    }

                    REGISTER_EMAIL -> {
                        authModule.loginPassword(
                            sessionId,
                            passwordOrCode,
                            true,
                            errorCallback =
                            FieldErrorCallback(
                                "password",
                                { error: FieldError ->
                                    _loginState.update {
                                        it.copy(
                                            lastError = 1,
                                            fieldError = error.message
                                        )
                                    }
                                },
                                captchaAction
                            ),
                            captchaSid = _captcha.value?.captchaSid,
                            captchaValue = _captcha.value?.captchaValue
                        )
                    }

                    else -> LoginSuccessState()
                }
            val profile = response.profile
            if (profile != null) {
                clearCaptcha()
                // The profile is stored before successLogin, which then loads interests through
                // the same repository.
                userRepository.setUser(profile)
                successLogin()
            } else {
                showError(response.error ?: 0)
            }
        }
    }

    private fun successLogin() {
        launchIO(viewModelScope) {
            userRepository.getUserInterests()
            // Fewer than two chosen categories leads to the category picker; for example, 1 opens
            // "login_categories" and 2 opens "main".
            if (userRepository.selectedUserInterests.value.categories.size < 2) {
                navReplaceSingle("login_categories", null, false, "AuthController")
            } else {
                navReplaceSingle("main", null, false, "AuthController")
            }
            // Runs only after navigation, inside the same coroutine.
            clearLoginState()
        }
        // Runs at once, without waiting for the interests request.
        currentTimerJob?.cancel()
    }

    /**
     * Needs no session or captcha and does not clear a stored captcha answer.
     */
    fun loginGuest() {
        launchIO(viewModelScope) {
            val response =
                authModule.loginGuest()
            val profile = response.profile
            if (profile != null) {
                userRepository.setUser(profile)
                successLogin()
            } else {
                showError(response.error ?: 0)
            }
        }
    }

    companion object {
        const val LOGIN_EMAIL = "login-by-email-and-password"
        const val LOGIN_PHONE_PASS = "login-by-phone-and-password"
        const val LOGIN_PHONE_CODE = "login-by-phone-and-sms-code"

        const val REGISTER_PHONE = "register-by-phone-and-sms-code"
        const val REGISTER_EMAIL = "register-by-email-and-password"

        /**
         * Filter for availableScenarios in auth; its entries match the strings the server sends as
         * scenario names.
         */
        val SCENARIOS =
            listOf(
                LOGIN_EMAIL,
                REGISTER_EMAIL,
                LOGIN_PHONE_CODE,
                LOGIN_PHONE_PASS,
                REGISTER_PHONE,
            )
    }
}
