package ru.melvono.kiozk.screens.utils

/**
 * Equality compares clickAction by reference, so matching text alone isn't enough.
 */
data class DialogButton(val text: String, val clickAction: () -> Unit)
