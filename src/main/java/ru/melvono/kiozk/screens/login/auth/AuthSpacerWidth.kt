/*
 * Composable that emits an empty Spacer 24 dp wide and leaves its height to the surrounding
 * layout.
 */
package ru.melvono.kiozk.screens.login.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AuthSpacerWidth() {
  Spacer(Modifier.width(24.dp))
}
