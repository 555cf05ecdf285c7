/*
 * Renders a captcha prompt with a heading, the captcha image, an input field and a continue
 * button. The typed text lives in the caller's captchaValue state, so it survives recomposition
 * and the caller can read or reset it. On click, the button passes the captcha's sid and the
 * current input to onPositiveClick. Nothing is checked or sent from here.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.melvono.kiozk.R
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable

@Composable
internal fun CaptchaDialogContent(
    captcha: Captcha,
    captchaValue: MutableState<String>,
    onPositiveClick: (String, String) -> Unit
) {
    // Caps the column at 400dp tall. Below that it wraps its content, since the minimum is 0dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .heightIn(min = 0.dp, max = 400.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        EllipsisText(
            text = getStringResource(R.string.enter_captcha),
            modifier = Modifier.padding(vertical = 16.dp).wrapContentSize(),
            color = ViewsModule.colors.white75Color,
            fontSize = 14.sp
        )

        // The height is fixed at 70dp, and ContentScale.Fit scales the captcha image to fit inside
        // that box while keeping its aspect ratio.
        ReleaseImage(
            modifier = Modifier
                .padding(bottom = 16.dp, start = 16.dp, end = 16.dp)
                .wrapContentWidth()
                .height(70.dp),
            image = captcha.captchaImg,
            contentScale = ContentScale.Fit,
        )

        // A controlled field: it shows captchaValue and writes every edit back to it. Without that
        // write, typed text would not appear.
        CustomTextField(
            value = captchaValue.value,
            hint = getStringResource(R.string.captcha),
            onValueChange = {
                captchaValue.value = it
            }
        )

        Spacer(Modifier.height(16.dp))

        // Order matters here: the circle border and background are drawn at the outer bounds. The
        // 30dp padding comes after noRippleClickable, so taps on that padding still count as
        // clicks.
        CoreButton(
            modifier = Modifier
                .wrapContentWidth()
                .height(40.dp)
                .border(1.dp, ViewsModule.colors.mainThemeColor, CircleShape)
                .background(Color.Transparent, CircleShape)
                .noRippleClickable {
                    // The value is read at click time, so the latest text is passed, even if it is
                    // empty.
                    onPositiveClick.invoke(captcha.captchaSid, captchaValue.value)
                }
                .padding(horizontal = 30.dp),
            text = getStringResource(R.string.continue_button),
            fontSize = 18.sp
        )
        Spacer(Modifier.height(16.dp))
    }
}
