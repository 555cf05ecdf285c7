/*
 * A second no-op popup menu callback that discards its opened flag.
 */
package ru.melvono.kiozk.views.content.article

object ArticlePopupMenuCallback2 : (Boolean) -> Unit {
    override fun invoke(opened: Boolean) = Unit
}
