/*
 * Implements the sign-in flow by building one request object per step, wrapping it in a Call with
 * the error callback and awaiting enqueue with the expected response class. Each login method
 * turns a non-null result into a success state and anything else into error = 1, so callers must
 * check the error field. Only guest sign-in reads the network status listener, to report the
 * connection type and operator code. The auth step takes its region from the shared config
 * repository.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.userservice.UserUtils
import ru.melvono.kiozk.userservice.backendmodels.AuthResponse
import ru.melvono.kiozk.userservice.backendmodels.GetSmsCodeResponse
import ru.melvono.kiozk.userservice.backendmodels.UserProfile

class AuthModuleImpl(private val connectionHolder: NetworkStatusListener): AuthModule {
    private val configRepository = ConnectorModule.configRepository
    //region ---Метод авторизации ---
    override suspend fun auth(login: String,
                              token: String?,
                              errorCallback: ErrorCallback?,
                              captchaSid: String?,
                              captchaValue: String?): AuthSuccessState {
        // Uses the country code from the loaded config; if the config or its country is null, the
        // region sent is RU.
        val code = configRepository.getConfig()?.country?.code ?: "RU"
        val call = Call(
            request = AuthRequest(
                login = login,
                region = code,
                token = token,
                captchaSid = captchaSid,
                captchaWord = captchaValue),
                errorCallback)

        val response = call.enqueue(AuthResponse::class)
        // A null response and a response with a null result both end as AuthSuccessState(error =
        // 1); the error value carries no further detail.
        return response?.result?.let { result ->
            AuthSuccessState(result)
        } ?: AuthSuccessState(error = 1)
    }


    override suspend fun loginSocial(): LoginSuccessState {
        return LoginSuccessState(error = 1)
    }

    override suspend fun loginCode(sessionId: String,
                                   code: String,
                                   errorCallback: ErrorCallback?,
                                   captchaSid: String?,
                                   captchaValue: String?): LoginSuccessState {
        val call = Call(
            request = LoginBySmsCodeRequest(
                sessionId = sessionId,
                code = code,
                expand = UserUtils.expandProfileFields,
                captchaSid = captchaSid,
                captchaWord = captchaValue
            ),
            errorCallback)

        val response = call.enqueue(UserProfile::class)
        return response?.result?.let { result ->
            LoginSuccessState(result)
        } ?: LoginSuccessState(error = 1)
    }

    override suspend fun loginPassword(sessionId: String,
                                       password: String,
                                       create: Boolean,
                                       errorCallback: ErrorCallback?,
                                       captchaSid: String?,
                                       captchaValue: String?): LoginSuccessState {
        // create = true picks RegisterByPasswordRequest and false picks LoginByPasswordRequest.
        // Both get the same session, password, expand and captcha values, so only the endpoint
        // differs.
        val repositoryContract = if (create) RegisterByPasswordRequest(
            sessionId = sessionId,
            password = password,
            expand = UserUtils.expandProfileFields,
            captchaSid = captchaSid,
            captchaWord = captchaValue
            )
        else LoginByPasswordRequest(
            sessionId = sessionId,
            password = password,
            expand = UserUtils.expandProfileFields,
            captchaSid = captchaSid,
            captchaWord = captchaValue)
        val call = Call(
            request = repositoryContract,
            errorCallback)

        val response = call.enqueue(UserProfile::class)
        return response?.result?.let { result ->
            LoginSuccessState(result)
        } ?: LoginSuccessState(error = 1)
    }

    override suspend fun loginGuest(): LoginSuccessState {
        // Wi-Fi is checked first, so a device that reports both gives "wifi". If neither is
        // reported, connection_type is sent as null.
        val connectionType = when{
            connectionHolder.isWiFi() -> "wifi"
            connectionHolder.isMobile() -> "mobile"
            else -> null
        }
        // Unlike the other login calls, no errorCallback is passed here, and uuid falls back to
        // AppSettings.deviceUID.
        val call = Call(
            request = AuthAnonymousRequest(
                connectionType = connectionType,
                mccmnc = connectionHolder.mncMcc,
                expand = UserUtils.expandProfileFields))
        val response = call.enqueue(UserProfile::class)
        return response?.result?.let { result ->
            LoginSuccessState(result)
        } ?: LoginSuccessState(error = 1)
    }

    //endregion
    //region ---Метода регистрации---
    override suspend fun resendSmsCode(sessionId: String): GetSmsCodeResponse? {
        val call = Call(
            request = GetSmsCodeRequest(sessionId = sessionId))
        val response = call.enqueue(GetSmsCodeResponse::class)
        // Returns the raw result, so a failed resend reaches the caller as null rather than as an
        // error state.
        return response?.result
    }

    /**
     * Any non-null Int result counts as success, whatever its value; a null result returns false.
     */
    override suspend fun restorePassword(login: String, errorCallback: ErrorCallback?): Boolean =
        Call(PasswordRestoreRequest(login), errorCallback).enqueue(Int::class)?.result != null
    //endregion
}
