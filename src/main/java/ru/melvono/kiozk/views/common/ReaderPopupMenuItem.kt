package ru.melvono.kiozk.views.common

import androidx.compose.runtime.Composable

/**
 * Only onClickCallback lacks a default, so every item must supply it.
 */
data class ReaderPopupMenuItem(
    val simple: Boolean = true,
    val text: String = "",
    val toggle: Boolean? = null,
    val leftItem: (@Composable () -> Unit)? = null,
    val rightItem: (@Composable () -> Unit)? = null,
    val onClickCallback: (Boolean) -> Unit
)
