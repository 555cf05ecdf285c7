/*
 * Immutable state for the Wi-Fi alert: visibility plus two callbacks, defaulting to hidden and
 * no-op.
 */
package ru.melvono.kiozk.screens.main

data class WiFiAlertState(
    val visibility: Boolean = false,
    val action: () -> Unit = {},
    val dismiss:() -> Unit = {}
)
