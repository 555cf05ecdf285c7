/*
 * Supplies reusable row content that shows the localized about string as info text, for any
 * RowScope caller.
 */
package ru.melvono.kiozk.screens.simplescreens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.utils.InfoText
import ru.melvono.kiozk.views.common.getStringResource

val lambda1: @Composable RowScope.() -> Unit = {
  InfoText(getStringResource(R.string.about))
}
