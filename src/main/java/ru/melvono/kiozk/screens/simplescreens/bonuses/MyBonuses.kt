/*
 * Declares a parameterless composable function whose body emits no UI elements.
 */
package ru.melvono.kiozk.screens.simplescreens.bonuses

import androidx.compose.runtime.Composable

@Composable
fun MyBonuses() {
}
