package ru.melvono.kiozk.views.common

import androidx.compose.runtime.Composable

/**
 * Only onClick lacks a default, so every item must supply it.
 */
data class ReaderPopupMenuItem(
    val isButton: Boolean = true,
    val title: String = "",
    val checked: Boolean? = null,
    val icon1: (@Composable () -> Unit)? = null,
    val icon2: (@Composable () -> Unit)? = null,
    val onClick: (Boolean) -> Unit
)
