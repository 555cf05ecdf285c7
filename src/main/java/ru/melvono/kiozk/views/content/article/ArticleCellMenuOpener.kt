/*
 * Click action that opens a menu by setting shared state to true.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.runtime.MutableState

class ArticleCellMenuOpener(private val menuOpened: MutableState<Boolean>) : () -> Unit{
    override fun invoke() {
        menuOpened.value = true
    }
}
