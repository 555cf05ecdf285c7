/*
 * Threshold provider that ignores both Int arguments and always returns a fixed 150 dp threshold.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.FixedThreshold
import androidx.compose.material.ThresholdConfig
import androidx.compose.ui.unit.dp

private object AudioPlayerSwipeThreshold : (Int, Int) -> ThresholdConfig {
    override fun invoke(index: Int, count: Int): ThresholdConfig = FixedThreshold(150.dp)
}
