/*
 * Accepts any character other than a newline; spaces and symbols pass.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

internal object SetPasswordDialogOldPasswordFilter : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean =  c != '\n'
}
