/*
 * Empty no-argument function object; invoking it does nothing.
 */
package ru.melvono.kiozk.reader.articlereader

internal object ArticleContent2 : () -> Unit {
    override fun invoke() {
    }
}
