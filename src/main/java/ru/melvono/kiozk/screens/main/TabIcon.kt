/*
 * Draws a tab's icon from its image resource and uses the tab's title string as the icon's content
 * description.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun TabIcon(screen: ScreenTab) {
    Icon(
        painterResource(screen.imageResourceId),
        getStringResource(screen.resourceId)
    )
}
