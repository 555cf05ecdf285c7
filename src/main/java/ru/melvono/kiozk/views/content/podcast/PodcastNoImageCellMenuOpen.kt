/*
 * Sets the shared Compose state menuOpened to true on each call; nothing here ever sets it back to
 * false.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.runtime.MutableState

internal class PodcastNoImageCellMenuOpen(
    private val menuOpened: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuOpened.value = true
    }
}
