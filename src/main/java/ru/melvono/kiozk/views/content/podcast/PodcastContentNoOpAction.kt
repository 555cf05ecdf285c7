/*
 * Shared zero-argument callback whose invocation has no effect.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastContentNoOpAction : Function0<Unit> {
    override fun invoke() {}
}
