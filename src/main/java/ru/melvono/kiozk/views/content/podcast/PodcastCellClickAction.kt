/*
 * Binds a podcast id to a cell-click callback behind a zero-argument invoke.
 */
package ru.melvono.kiozk.views.content.podcast

class PodcastCellClickAction(
    private val isPlaceholder: Boolean,
    private val cellClick: (Int) -> Unit,
    private val podcastId: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
        // Placeholder cells swallow the click, so cellClick never runs for them.
        if (!isPlaceholder) {
            cellClick(podcastId)
        }
    }
}
