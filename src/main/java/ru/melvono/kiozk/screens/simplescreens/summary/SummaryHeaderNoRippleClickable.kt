/*
 * Composable modifier making the summary header clickable with no press indication; each click
 * passes the current cell state's podcast id to cellClick.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import ru.melvono.kiozk.views.content.podcast.PodcastCellState

private class SummaryHeaderNoRippleClickable(
    private val cellClick: (Int) -> Unit,
    private val fullSummaryState: State<PodcastCellState>,
) : @Composable Modifier.() -> Modifier {
    @Composable
    override fun invoke(thisComposed: Modifier): Modifier {
        // Remembered so one interaction source persists across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        return thisComposed.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                cellClick(fullSummaryState.value.podcastId)
            },
        )
    }
}
