/*
 * Keeps composable lambdas as top-level values so each is built once and shared; the RowScope ones
 * resolve a string resource and render it through InfoText.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.utils.InfoText
import ru.melvono.kiozk.views.common.getStringResource

/**
 * Shared row contents for the profile settings list.
 */
internal val lambda1: @Composable RowScope.() -> Unit = {
    InfoText(
        getStringResource(R.string.set_interests)
    )
}
/**
 * Same shape as lambda1, but shows the logout string.
 */
internal val lambda2: @Composable RowScope.() -> Unit = {
    InfoText(
        getStringResource(R.string.logout)
    )
}

// Empty content slot.
internal val lambda3: @Composable () -> Unit = { }
