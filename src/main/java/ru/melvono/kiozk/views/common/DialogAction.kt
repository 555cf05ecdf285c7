/*
 * Describes one dialog button by its label, click callback and color, which defaults to white.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.ui.graphics.Color

data class DialogAction(
    val label: String,
    val action: () -> Unit,
    val color: Color = Color.White
)
