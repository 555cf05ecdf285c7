/*
 * No-op callback for header slots that need an action but should do nothing.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

private object SummaryHeaderEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
