/*
 * Holds two composable icon lambdas: a refresh icon tinted with the main theme color, and a close
 * icon.
 */
package ru.melvono.kiozk.core.user

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule

internal val lambda1: @Composable() () -> Unit = {
	Icon(
		painter = painterResource(R.drawable.ic_refresh),
		contentDescription = "Refresh",
		tint = ViewsModule.colors.mainThemeColor)
}

/**
 * With a null content description, accessibility services get no label for this icon.
 */
internal val lambda2: @Composable() () -> Unit = {
	Icon(Icons.Outlined.Close, null)
}
