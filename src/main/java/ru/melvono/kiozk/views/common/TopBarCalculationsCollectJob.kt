/*
 * Feeds the scroll connection's topBarOffsetHeightPx flow into the shared offsetY state, one value
 * at a time, through a TopBarOffsetCollector that writes each emission.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class TopBarCalculationsCollectJob(
    private val nestedScrollConnection: ScrollConnection,
    private val offsetY: MutableState<Float>
) {
    /**
     * Suspends for as long as the collect call keeps running.
     */
    suspend fun invoke(scope: CoroutineScope) {
        nestedScrollConnection.topBarOffsetHeightPx.collect(TopBarOffsetCollector(offsetY))
    }

}
