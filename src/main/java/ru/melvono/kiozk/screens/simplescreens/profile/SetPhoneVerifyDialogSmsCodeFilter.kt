/*
 * Accepts a character only when Char.isDigit holds, which also admits non-ASCII digits.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

internal object SetPhoneVerifyDialogSmsCodeFilter : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean = c.isDigit()
}
