/*
 * Bottom-row click action whose invoke body is empty, so calling it does nothing.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastBottomRowNoOpClick : () -> Unit {
    override fun invoke() {}
}
