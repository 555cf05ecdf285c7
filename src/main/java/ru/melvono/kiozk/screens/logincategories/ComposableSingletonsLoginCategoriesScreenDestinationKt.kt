/*
 * Holds two stored composable lambdas: one draws StarterHeader, the other draws FullHeader.
 */
package ru.melvono.kiozk.screens.logincategories

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLoginCategoriesScreenDestinationKt {
    var lambda_1: @Composable () -> Unit = {
        StarterHeader()
    }

    var lambda_2: @Composable () -> Unit = {
        FullHeader()
    }
}
