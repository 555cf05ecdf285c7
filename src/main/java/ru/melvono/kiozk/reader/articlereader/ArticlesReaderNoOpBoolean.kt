/*
 * A callback taking one Boolean that ignores its argument and does nothing.
 */
package ru.melvono.kiozk.reader.articlereader

internal object ArticlesReaderNoOpBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Do nothing
    }
}
