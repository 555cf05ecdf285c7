/*
 * Shared Int-taking callback that discards its argument and does nothing.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastImageFloatClickNoOp : Function1<Int, Unit> {
    override fun invoke(p0: Int) {}
}
