/*
 * A click handler that does nothing when invoked.
 */
package ru.melvono.kiozk.screens.utils

internal object SettingsChangeDialogEmptyClick : () -> Unit {
    override fun invoke() {}
}
