/*
 * Shared zero-argument callback that does nothing when invoked.
 */
package ru.melvono.kiozk.views.content.podcast

internal object AnimatedButtonAction : Function0<Unit> {
    override fun invoke() {}
}
