package ru.melvono.kiozk.screens.utils

/**
 * Equality compares click by reference, so matching text alone isn't enough.
 */
data class DialogButton(val text: String, val click: () -> Unit)
