/*
 * Popup menu callback that ignores whether the menu opened and does nothing.
 */
package ru.melvono.kiozk.views.content.article

object ArticlePopupMenuCallback1 : (Boolean) -> Unit  {
    override fun invoke(opened: Boolean) = Unit
}
