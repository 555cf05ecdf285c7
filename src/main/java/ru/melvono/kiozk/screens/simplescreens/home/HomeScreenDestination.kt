package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.views.common.ShimmerEffect

/**
 * Placeholder content that draws only a ShimmerEffect.
 */
internal val lambda_1: @Composable () -> Unit = { ShimmerEffect() }

/**
 * Same shimmer placeholder as lambda_1.
 */
internal val lambda_2: @Composable () -> Unit = {
    ShimmerEffect()
}
