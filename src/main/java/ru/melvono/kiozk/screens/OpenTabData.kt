/*
 * Describes where the tab-opening deep-link event should go: a tab index and an optional category
 * index.
 */
package ru.melvono.kiozk.screens

import androidx.compose.runtime.Stable

@Stable
data class OpenTabData(
    val tabIndex: Int,
    val categoryIndex: Int?
)
