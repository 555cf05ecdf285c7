package ru.melvono.kiozk.screens.utils

/**
 * Runs the button's click on every call and does nothing else.
 */
internal class SettingsChangeDialogNegativeClick(private val button: DialogButton) : () -> Unit {
    override fun invoke() = button.click()
}
