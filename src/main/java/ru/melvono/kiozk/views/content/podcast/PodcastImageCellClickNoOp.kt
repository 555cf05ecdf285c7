/*
 * Shared one-argument callback that ignores the Int it receives.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastImageCellClickNoOp : Function1<Int, Unit> {
    override fun invoke(p0: Int) {}
}
