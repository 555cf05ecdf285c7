/*
 * A no-argument callback that does nothing, for slots that require a Unit action.
 */
package ru.melvono.kiozk.reader.articlereader

internal object PartialBottomNoOpAction1 : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
