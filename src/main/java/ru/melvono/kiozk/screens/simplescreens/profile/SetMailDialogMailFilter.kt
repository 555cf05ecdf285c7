/*
 * Rejects spaces and newlines; every other character, tabs included, passes.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

internal object SetMailDialogMailFilter : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean = c != ' ' && c != '\n'
}
