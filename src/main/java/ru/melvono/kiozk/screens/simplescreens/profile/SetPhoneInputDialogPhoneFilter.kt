/*
 * Accepts digits, '+', '-' and spaces; any other character, such as '(', fails.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

internal object SetPhoneInputDialogPhoneFilter : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean = c.isDigit() || c == '+' || c == '-' || c == ' '
}
