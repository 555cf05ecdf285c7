/*
 * A shared internal callback that accepts an Int and ignores it.
 */
package ru.melvono.kiozk.screens.main

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
