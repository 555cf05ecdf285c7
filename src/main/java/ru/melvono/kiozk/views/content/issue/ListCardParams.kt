/*
 * Carries the background color a list card is drawn with.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.ui.graphics.Color

data class ListCardParams(
    val backgroundColor: Color
)
