/*
 * Another no-argument callback with an empty body, for unused Unit action slots.
 */
package ru.melvono.kiozk.reader.articlereader

internal object PartialBottomNoOpAction2 : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
