/*
 * Immutable state for the subscribe alert; a default instance keeps the alert hidden.
 */
package ru.melvono.kiozk.screens.main

data class SubscribeAlertState(
    val visibility: Boolean = false
)
