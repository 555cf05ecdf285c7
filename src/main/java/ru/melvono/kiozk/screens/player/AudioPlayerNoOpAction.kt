/*
 * Private callback object whose invoke has no effect.
 */
package ru.melvono.kiozk.screens.player

private object AudioPlayerNoOpAction : () -> Unit {
    override fun invoke() {}
}
