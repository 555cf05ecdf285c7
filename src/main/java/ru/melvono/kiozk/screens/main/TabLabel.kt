/*
 * Renders a tab's title through EllipsisText with the given font size and the provider's regular
 * style, colored by whether the tab is selected.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.TextUnit

import ru.melvono.kiozk.views.TextStyleProvider
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun TabLabel(
    screen: ScreenTab,
    styleProvider: TextStyleProvider,
    tabTextSize: TextUnit,
    selectedTab: State<ScreenTab>
) {
    EllipsisText(
        text = getStringResource(
            screen.resourceId
        ),
        color = if (screen.route == selectedTab.value.route) ViewsModule.colors.mainThemeColor else ViewsModule.colors.white75Color,
        fontSize = tabTextSize,
        style = styleProvider.regular
    )
}
