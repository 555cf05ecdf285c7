/*
 * Declares the suspend steps of user sign-in and registration: starting auth for a login,
 * finishing with an SMS code or a password, guest sign-in, resending the SMS code and restoring a
 * password. In AuthModuleImpl the login steps return a state whose error is 1 when no result comes
 * back.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.userservice.backendmodels.GetSmsCodeResponse

interface AuthModule {
    suspend fun auth(login: String,
                     token: String? = null,
                     errorCallback: ErrorCallback?,
                     captchaSid: String? = null,
                     captchaValue: String? = null
                     ): AuthSuccessState

    /**
     * AuthModuleImpl returns error = 1 at once, with no request sent.
     */
    suspend fun loginSocial(): LoginSuccessState
    suspend fun loginCode(sessionId: String,
                          code: String,
                          errorCallback: ErrorCallback?,
                          captchaSid: String? = null,
                          captchaValue: String? = null
                          ): LoginSuccessState

    /**
     * create = true sends a registration request for the session's password, and false sends a
     * login with it.
     */
    suspend fun loginPassword(
        sessionId: String,
        password: String,
        create: Boolean = false,
        errorCallback: ErrorCallback?,
        captchaSid: String? = null,
        captchaValue: String? = null
    ): LoginSuccessState

    suspend fun loginGuest(): LoginSuccessState
    /**
     * Returns null when the request yields no result.
     */
    suspend fun resendSmsCode(sessionId: String): GetSmsCodeResponse?

    /** Asks the server to send the login's password restore; true when it took the request. */
    suspend fun restorePassword(login: String, errorCallback: ErrorCallback?): Boolean
}
