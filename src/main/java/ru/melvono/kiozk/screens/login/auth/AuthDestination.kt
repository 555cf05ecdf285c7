/*
 * Builds the login screen: a guest button, a logo, one login field, a continue button and a terms
 * link, all reading state from LoginViewModel through its loginState flow. The field starts from
 * the stored login or the fixed country code, and each accepted edit clears the view model's
 * error. In phone mode, edits that would remove the country code prefix or put the cursor inside
 * it are dropped. Clicks go to handlers that build a function from the view model and call it at
 * once. ScalableScreen is a separate wrapper that asks a BringIntoViewRequester to scroll its
 * target into view after every global layout pass.
 */
package ru.melvono.kiozk.screens.login.auth

import android.view.ViewTreeObserver
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import kotlinx.coroutines.launch
import ru.melvono.kiozk.R
import ru.melvono.kiozk.core.utils.PhoneVisualTransformation
import ru.melvono.kiozk.core.utils.phoneMatch
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.utils.TrailingVisibilityIcon
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.IndicatorNoPaddingTextField
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable

@Composable
fun AuthDestination(viewModel: LoginViewModel) {
    // Collected state drives the error display here; SkipButton collects the same flow on its own.
    val loginState by viewModel.loginState.collectAsState()

    // When no fixed code is set, phoneNumberWithCode is empty, so the prefix rules below accept
    // any text and any cursor position.
    val fixedCountryCode = AppSettings.cmsSettings.fixedCountryCode
    val phoneNumberWithCode = fixedCountryCode.orEmpty()
    // remember has no keys, so the initial value is taken once; later changes to loginState.login
    // do not replace what the user typed. The cursor starts at the prefix length even when a
    // stored login is used: with a three-character code it sits at offset 3, and with no code at
    // 0.
    val login = remember {
        mutableStateOf(
            TextFieldValue(
                loginState.login ?: phoneNumberWithCode,
                TextRange(max(0, phoneNumberWithCode.length))
            )
        )
    }

    // The error state is decided by lastError alone. A message without an id would be shown without
    // the red indicator.
    val errorOccurred = loginState.lastError != null
    // A field-specific error wins over the general message, which is a resource id turned into
    // text here.
    val errorMessage = loginState.fieldError ?: loginState.message?.let { getStringResource(it) }

    val loginText = getStringResource(R.string.your_login)

    // With email login there is no phone formatting; AuthTextField then falls back to no
    // transformation because secret is false.
    val visualTransformation = if (AppSettings.cmsSettings.hasEmail) {
        null
    } else {
        PhoneVisualTransformation()
    }

    Column(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weight makes this column take all height above TermsText, and imePadding shrinks its
        // content area when the keyboard is open.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed 56dp box keeps the logo in the same place whether or not the guest button
            // is shown.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                contentAlignment = Alignment.Center

            ) {
                SkipButton(viewModel)
            }
            // Together with the weight 2 spacer below, this splits free height 1:2, so the logo
            // and field sit about a third of the way down.
            Spacer(Modifier.fillMaxSize().weight(1f))
            Image(
                painter = painterResource(id = R.drawable.ic_logo_preload),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 28.dp, bottom = 32.dp)
                    .height(60.dp)
            )
            // The keyboard type follows the same hasEmail flag as the transformation: email keys
            // for email, digits for phone.
            AuthTextField(
                value = login.value,
                isError = errorOccurred,
                errorText = errorMessage,
                hint = loginText,
                keyboardOptions = if (AppSettings.cmsSettings.hasEmail) KeyboardOptions(keyboardType = KeyboardType.Email) else KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                transformation = visualTransformation,
                onValueChange = { tfv ->
                    // Phone input must keep the fixed country code prefix and the cursor after it
                    if ((AppSettings.cmsSettings.hasEmail || fixedCountryCode == null ||
                                (phoneNumberWithCode.phoneMatch() && tfv.text.startsWith(
                                    fixedCountryCode.nonNull()
                                ))
                                ) && tfv.selection.max >= phoneNumberWithCode.length
                    ) {
                        // Only an edit that passes the check is stored; a rejected edit leaves the
                        // old value, so the field looks unchanged. For example, with a code of
                        // length 3, deleting its second character fails startsWith, and tapping at
                        // offset 1 fails the selection check. The selection check uses the code
                        // length even in email mode.
                        login.value = tfv
                        // Any accepted keystroke removes the current error, so the red indicator
                        // and message vanish as soon as the user edits.
                        viewModel.clearError()
                    }
                }
            )

            Spacer(Modifier.height(36.dp))
            Box(
                Modifier
                    .height(50.dp)
                    .width(200.dp),
                contentAlignment = Alignment.TopStart
            ) {
                val buttonText = getStringResource(R.string.continue_button)
                // The click handler sits on the modifier, so the whole 200x50dp area, bordered in
                // the theme color, starts the login handler built from the view model and the
                // current login state.
                CoreButton(
                    modifier = Modifier
                        .height(50.dp)
                        .width(200.dp)
                        .noRippleClickable { AuthLoginClick(viewModel, login)() }
                        .border(
                            1.dp,
                            ViewsModule.colors.mainThemeColor,
                            CircleShape
                        )
                        .background(Color.Transparent),
                    text = buttonText,
                    textColor = ViewsModule.colors.mainThemeColor
                )

            }
            Spacer(Modifier.fillMaxSize().weight(2f))
        }
        // Placed outside the weighted column, so it stays at the bottom and is not moved by
        // imePadding.
        TermsText(viewModel = viewModel)
    }
}

@Composable
fun TermsText(viewModel: LoginViewModel) {
    // The click covers the whole text block, header included, not just the underlined part.
    val termsOfUseModifier = Modifier
        .padding(bottom = 32.dp)
        .wrapContentSize()
        .noRippleClickable {
            TermsTextClick(viewModel)()
        }
    val builder = AnnotatedString.Builder()
    builder.pushStyle(SpanStyle(color = ViewsModule.colors.white75Color))
    builder.append(getStringResource(R.string.terms_of_usage_header) + "\n")
    // The first style is never popped, so this span nests inside it and its theme color overrides
    // the 75% white for the link text.
    builder.pushStyle(
        SpanStyle(
            color = ViewsModule.colors.mainThemeColor,
            textDecoration = TextDecoration.Underline
        )
    )
    builder.append(getStringResource(R.string.terms_of_usage))
    val text = builder.toAnnotatedString()
    Text(
        text = text,
        modifier = termsOfUseModifier,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}

@Composable
fun SkipButton(viewModel: LoginViewModel) {
    val loginState by viewModel.loginState.collectAsState()
    // When hasSkip is false nothing is emitted and the parent box stays empty at its fixed height.
    if (loginState.hasSkip) {
        // Padding after the clickable enlarges the visible spacing but not the touch area, which
        // covers only the text's wrapped size.
        val skipModifier = Modifier
            .wrapContentSize()
            .noRippleClickable { SkipButtonClick(viewModel)() }
            .padding(16.dp)
        EllipsisText(
            text = getStringResource(R.string.enter_as_a_guest).uppercase(),
            modifier = skipModifier,
            color = ViewsModule.colors.white75Color,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}


/**
 * Draws one centered, single-line, transparent text field with a themed or red underline and a red
 * error line below it, and requests focus when first shown. The caller owns the value and decides
 * in onValueChange whether an edit is kept. With secret set and no transformation, a trailing icon
 * toggles masking, and that toggle survives recreation through rememberSaveable. A non-null
 * transformation always replaces masking, even when secret is true.
 */
@Composable
fun AuthTextField(
    value: TextFieldValue,
    isError: Boolean = false,
    errorText: String? = null,
    hint: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    secret: Boolean = false,
    transformation: VisualTransformation? = null,
    onValueChange: (TextFieldValue) -> Unit
) {
    val textStyle: TextStyle = ViewsModule.textStyleProvider.regular
    // On tablets the field is fixed at 300dp wide; elsewhere it fills the width less the 16dp
    // padding.
    val tablet = booleanResource(id = R.bool.tablet)
    val focusRequester = remember {
        FocusRequester()
    }
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val visualTransformation = transformation ?: if (secret && !passwordVisible.value)
        PasswordVisualTransformation() else VisualTransformation.None
    val fieldModifier = if (tablet) Modifier.width(300.dp) else Modifier.fillMaxWidth()
    val itemModifier = Modifier
        .padding(16.dp)
        .wrapContentSize()
    Column(
        modifier = itemModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val myTextStyle = textStyle.copy(fontSize = 16.sp, textAlign = TextAlign.Center)
        val colors = TextFieldDefaults.textFieldColors(
            textColor = Color.White,
            backgroundColor = Color.Transparent,
            cursorColor = ViewsModule.colors.mainThemeColor,
            errorCursorColor = Color.Red,
            focusedIndicatorColor = ViewsModule.colors.mainThemeColor,
            unfocusedIndicatorColor = ViewsModule.colors.white75Color,
            errorIndicatorColor = Color.Red,
            leadingIconColor = ViewsModule.colors.white75Color,
            errorLeadingIconColor = Color.Red,
            errorTrailingIconColor = Color.Red,
            errorLabelColor = Color.Red
        )
        IndicatorNoPaddingTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = fieldModifier
                .focusRequester(focusRequester)
                .height(40.dp),
            textStyle = myTextStyle,
            placeholder = {
                Text(
                    hint,
                    modifier = Modifier.fillMaxWidth(),
                    style = textStyle.copy(
                        color = ViewsModule.colors.white75Color,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )
                )
            },
            leadingIcon = {},
            trailingIcon = {
                if (secret) TrailingVisibilityIcon(
                    Modifier.padding(bottom = 12.dp),
                    passwordVisible.value
                ) { passwordVisible.value = !passwordVisible.value }
            },
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            maxLines = 1,
            colors = colors,
            contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        )
        // The error line is composed even without an error, using empty text, and shares the
        // field's width so long messages wrap to at most two lines under it.
        EllipsisText(
            text = errorText ?: "",
            modifier = fieldModifier.padding(top = 4.dp).wrapContentHeight(),
            color = Color.Red,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
    // Runs once on first composition, after the focusRequester modifier is attached, so focus
    // lands in the field when the screen opens.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * Every global layout of the host view, such as a resize when the keyboard opens, launches
 * bringIntoView on the shared requester. The content lambda gets the requester and must attach it
 * to the element that should stay visible; the requester does nothing on its own.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ScalableScreen(content: @Composable (bringIntoViewRequester: BringIntoViewRequester) -> Unit) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()
    val view = LocalView.current

    // Keyed on the view, so a new host view gets a fresh listener, and onDispose removes it so the
    // view tree does not keep calling into a screen that has left composition.
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // The listener runs outside a coroutine, so the suspending bringIntoView is launched
            // in the composition-bound scope, which is cancelled when the screen leaves.
            coroutineScope.launch { bringIntoViewRequester.bringIntoView() }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
    content(bringIntoViewRequester)
}
