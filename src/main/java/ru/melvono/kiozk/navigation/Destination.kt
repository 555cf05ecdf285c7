package ru.melvono.kiozk.navigation

import androidx.compose.runtime.Composable

/**
 * A route of a controller: [content] draws its entries, [isTopComposable] runs each time one of
 * its entries comes on top of the stack.
 */
class Destination(
    val route: String,
    val isTopComposable: (NavigationEntry) -> Unit,
    val content: @Composable (NavigationEntry) -> Unit,
)
