/*
 * Empty no-argument function object; invoking it does nothing.
 */
package ru.melvono.kiozk.reader.articlereader

internal object ArticleContent1 : () -> Unit {
    override fun invoke() {
    }
}
