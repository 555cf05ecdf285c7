/*
 * A shared callback that takes no arguments and does nothing when invoked.
 */
package ru.melvono.kiozk.screens.main

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
