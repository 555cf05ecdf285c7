/*
 * Draws a circular, clickable user avatar: the bundled default drawable on the main theme colour
 * when no avatar string is given, otherwise ReleaseImage with a white ring.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule

@Composable
fun UserAvatar(userAvatar: String?, imageWidth: Dp = 80.dp, clickAction: () -> Unit = {}) {
    // Size, click and clip form the receiver of run, so background and border below extend this
    // chain and both branches share them; a corner radius of half the width (80.dp gives 40.dp)
    // makes a full circle.
    Modifier
        .size(imageWidth)
        .clickable { clickAction() }
        .clip(RoundedCornerShape(imageWidth / 2))
        .run {
            // Null and empty strings both take the default image.
            if (userAvatar.isNullOrEmpty()) {
                Image(
                    painter = painterResource(id = R.drawable.default_user_avatar),
                    contentDescription = "",
                    modifier = background(ViewsModule.colors.mainThemeColor)
                )
            } else {
                // The border uses the same half-width radius, so the 2.dp ring follows the clipped
                // circle.
                ReleaseImage(
                    modifier = border(2.dp, Color.White, RoundedCornerShape(imageWidth / 2)),
                    userAvatar
                )
            }
        }
}
