/*
 * Wraps a top-bar button so that invoking this object runs the button's action.
 */
package ru.melvono.kiozk.views.common

internal class ActionButtonClick(private val item: TopBarButton) : Function0<Unit> {
    override fun invoke() {
        item.action()
    }

}
