/*
 * A third no-argument callback that does nothing when invoked, for unused action slots.
 */
package ru.melvono.kiozk.reader.articlereader

internal object PartialBottomNoOpAction3 : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
