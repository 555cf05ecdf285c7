/*
 * A handler object that does nothing, for places that need a () -> Unit.
 */
package ru.melvono.kiozk.screens.player

private object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
