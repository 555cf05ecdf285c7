/*
 * Renders the login step where the user enters a password or SMS code for an account that
 * LoginViewModel has already identified, and submits it. AuthVerifyDestination collects the view
 * model's loginState and scenario flows and decides from the scenario whether the field expects an
 * SMS code. The Continue button, the captcha confirmation and a code delivered by push each pass
 * the field's text to viewModel.login. ScenariosButtons and RequestSmsTimer read the same flows to
 * offer a resend timer, an SMS-login link or a forgot-password link. While the screen is in
 * composition an SMS receiver stays registered, and an analytics screen name is sent whenever the
 * scenario changes.
 */
package ru.melvono.kiozk.screens.login.authverify

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.login.auth.AuthTextField
import ru.melvono.kiozk.screens.login.auth.ScalableScreen
import ru.melvono.kiozk.screens.login.auth.SkipButton
import ru.melvono.kiozk.screens.login.auth.TermsText
import ru.melvono.kiozk.screens.utils.CaptchaDialog
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.BackButton
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.UserAvatar
import ru.melvono.kiozk.views.common.containsOneOf
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.notEquals

/**
 * Builds the whole screen from view-model state. The typed value lives in passwordOrCode, so the
 * captcha confirmation and the Continue button both submit the same text.
 */
@Composable
fun AuthVerifyDestination(viewModel: LoginViewModel) {
    val loginState = viewModel.loginState.collectAsState()
    val scenario = viewModel.scenario.collectAsState()
    // EntryViewModel is obtained separately from the LoginViewModel parameter and is used here
    // only for analytics reporting in the LaunchedEffect below.
    val hiltViewModel = hiltViewModel<EntryViewModel>()
    val context = LocalContext.current.applicationContext
    // Starts empty; remember keeps the typed value across recompositions but resets it once this
    // destination leaves composition.
    val passwordOrCode = remember { mutableStateOf(TextFieldValue("")) }
    // This block runs in the composition body, so while smsCodeFromPush stays non-null every
    // recomposition sets the field again and calls login again with the same code.
    loginState.value.smsCodeFromPush?.let {
        passwordOrCode.value = TextFieldValue(it)
        viewModel.login(it)
    }
    // The error flag follows lastError, while the message shown comes from fieldError.
    val error = loginState.value.lastError != null
    ScalableScreen {
        // The dialog shows only when a captcha object is present and needCheckCaptcha is also
        // true; a captcha alone renders nothing.
        loginState.value.captcha?.let { captcha ->
            if (loginState.value.needCheckCaptcha) {
                // On confirm, setCaptcha stores sid and text first, and then login is retried with
                // the field's current text, so the user does not have to press Continue again.
                CaptchaDialog(
                    captcha = captcha,
                    onCloseListener = { viewModel.clearCaptcha() },
                    onConfirmListener = { sid, text ->
                        viewModel.setCaptcha(sid, text)
                        viewModel.login(passwordOrCode.value.text)
                    }
                )
            }
        }
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this inner column all the height that TermsText leaves, and
            // imePadding lifts the form above the soft keyboard.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .imePadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 64.dp)
                        .fillMaxWidth()
                        .height(56.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back navigation reaches the controller registered as "AuthController" only
                    // if getCreatedController returns one; clearLoginState runs in either case.
                    BackButton(TopBarButton.BackItem {
                        NavigationController.getCreatedController("AuthController")?.back()
                        viewModel.clearLoginState()
                    })
                    // The two equal-weight spacers around SkipButton centre it in the space
                    // between the back button and the 64dp end padding.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                    SkipButton(viewModel)
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                }
                // This spacer has weight 1 and the bottom one has weight 2, so free height is
                // split 1:2 and the form sits above the vertical centre.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                )
                UserAvatar(
                    userAvatar = loginState.value.userAvatar,
                    imageWidth = 74.dp
                )
                // Falls back from username to login to an empty string, so EllipsisText always
                // receives a non-null value.
                val username = loginState.value.username ?: loginState.value.login ?: ""
                EllipsisText(
                    username,
                    Modifier
                        .padding(top = 16.dp)
                        .wrapContentWidth()
                        .height(30.dp),
                    color = ViewsModule.colors.white75Color,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                // Only these two scenario names count as SMS. Every other value, including
                // register-by-email-and-password, gets the "Password" hint and the default
                // keyboard.
                val isSms = scenario.value == "register-by-phone-and-sms-code" ||
                        scenario.value == "login-by-phone-and-sms-code"
                // errorText prefers fieldError and resolves message as a string resource only when
                // fieldError is null. Both modes pass secret = true, so an SMS code is masked as
                // well.
                AuthTextField(
                    value = passwordOrCode.value,
                    isError = error,
                    errorText = loginState.value.fieldError ?: loginState.value.message?.let { getStringResource(it) },
                    hint = if (isSms) "SMS code" else "Password",
                    secret = true,
                    keyboardOptions = if (!isSms) KeyboardOptions.Default else KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                ) {
                    // Each edit calls clearError, so the error styling from the last failed
                    // attempt goes away as soon as the user types.
                    passwordOrCode.value = it
                    viewModel.clearError()
                }
                ScenariosButtons(viewModel)
                CoreButton(
                    modifier = Modifier
                        .width(200.dp)
                        .height(50.dp)
                        .noRippleClickable { //onClick
                            // The click runs preventMultipleClicks, then checkCaptcha, then login.
                            // The text is read when the click fires, not when the modifier was
                            // built.
                            viewModel.preventMultipleClicks {
                                viewModel.checkCaptcha {
                                    viewModel.login(passwordOrCode.value.text)
                                }
                            }
                        }
                        .border(1.dp, ViewsModule.colors.mainThemeColor, CircleShape)
                        .background(Color.Transparent),
                    text = getStringResource(R.string.continue_button),
                    textColor = ViewsModule.colors.mainThemeColor
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(2f)
                )
            }
            TermsText(viewModel)
        }
    }
    val lifecycle = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: the receiver is registered when the screen enters composition
    // and unregistered in onDispose when it leaves or the owner changes. Both calls get the
    // application context.
    DisposableEffect(lifecycle) {
        viewModel.initSmsReceiver(context)
        onDispose {
            viewModel.disposeSmsReceiver(context)
        }
    }
    // The constant key starts the collector only once. snapshotFlow emits the current scenario and
    // then each changed value, so one analytics event is sent per distinct scenario.
    LaunchedEffect(key1 = true) {
        snapshotFlow { scenario.value }.collect {
            // For example, "register-by-email-and-password" maps to
            // CreatePasswordAuthorizationScreen, and any scenario not listed here maps to
            // PasswordAuthorizationScreen.
            val name = when (it) {
                "login-by-phone-and-sms-code",
                "register-by-phone-and-sms-code" -> "ConfirmCodeAuthorizationScreen"
                "register-by-email-and-password" -> "CreatePasswordAuthorizationScreen"
                else -> "PasswordAuthorizationScreen"
            }
            hiltViewModel.sendAnalyticsScreen(name)
        }
    }
}

/**
 * Fills a 36dp row with either the resend timer or the alternative-login links, using the same
 * flows as the parent screen.
 */
@Composable
private fun ScenariosButtons(viewModel: LoginViewModel) {
    val loginState = viewModel.loginState.collectAsState()
    val scenario = viewModel.scenario.collectAsState()
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .height(36.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The timer branch is taken when notEquals returns false for the two SMS scenario names;
        // otherwise each link below is decided by its own check.
        if (!scenario.value.notEquals(
                "login-by-phone-and-sms-code", "register-by-phone-and-sms-code"
            )
        ){
            RequestSmsTimer(viewModel)
        } else {
            // The SMS-login link needs "login-by-phone-and-sms-code" in availableScenarios, and
            // notEquals must also hold for the current scenario against three names. Tapping it
            // calls resendCode rather than login.
            if(loginState.value.availableScenarios.contains("login-by-phone-and-sms-code")
                        && scenario.value.notEquals("login-by-phone-and-sms-code", "register-by-phone-and-sms-code",
                        "register-by-email-and-password")){
                EllipsisText(
                    text = getStringResource(R.string.sms_enter).uppercase(),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .noRippleClickable {
                            viewModel.resendCode()
                        }
                        .fillMaxWidth()
                        .weight(1f)
                        .height(36.dp),
                    color = ViewsModule.colors.white75Color,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The forgot-password link is independent of the SMS link; when both appear, their
            // equal weights split the row in half.
            if(loginState.value.availableScenarios.containsOneOf(
                    "login-by-email-and-password",
                    "login-by-phone-and-password")){
                EllipsisText(
                    text = getStringResource(R.string.forgot_password).uppercase(),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .noRippleClickable {
                            viewModel.forgotPassword()
                        }
                        .fillMaxWidth()
                        .weight(1f)
                        .height(36.dp),
                    color = ViewsModule.colors.white75Color,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Shows a countdown while smsCodeTimeout is positive and a resend action otherwise. The value is
 * read from loginState on each recomposition.
 */
@Composable
fun RequestSmsTimer(viewModel: LoginViewModel) {
    val loginState by viewModel.loginState.collectAsState()
    val timer = loginState.smsCodeTimeout
    EllipsisText(
        text = (if (timer > 0) getStringResource(
            R.string.resend_code_timer,
            timer / 60,
            timer % 60
        ) else getStringResource(R.string.resend_sms_code)).uppercase(),
        modifier = Modifier
            .wrapContentWidth()
            .height(30.dp)
            .noRippleClickable {
                viewModel.preventMultipleClicks {
                    // The click lambda captures timer from the last recomposition, so a tap calls
                    // resendCode only when that value was exactly 0, and preventMultipleClicks
                    // wraps the check.
                    if (timer == 0) {
                        viewModel.resendCode()
                    }
                }
            },
        color = ViewsModule.colors.white75Color,
        fontSize = 12.sp,
        maxLines = 2,
        textAlign = TextAlign.Center
    )
}
