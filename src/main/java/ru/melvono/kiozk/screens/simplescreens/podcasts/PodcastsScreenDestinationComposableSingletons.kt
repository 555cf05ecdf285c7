/*
 * Holds one stored composable lambda that draws ShimmerEffect with its default arguments.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.views.common.ShimmerEffect

internal val lambda1: @Composable () -> Unit = {
    ShimmerEffect()
}
