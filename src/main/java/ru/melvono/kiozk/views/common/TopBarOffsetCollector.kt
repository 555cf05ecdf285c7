/*
 * A flow collector that copies each emitted float into the given Compose mutable state, so readers
 * of offsetY see the latest value.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class TopBarOffsetCollector(private val offsetY: MutableState<Float>) :
    FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        offsetY.value = value
    }

}
