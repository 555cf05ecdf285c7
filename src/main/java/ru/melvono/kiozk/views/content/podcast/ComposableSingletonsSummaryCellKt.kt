/*
 * Holds one shared composable lambda that draws a ShimmerEffect placeholder, reused as a single
 * instance across compositions.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import ru.melvono.kiozk.views.common.ShimmerEffect

internal object ComposableSingletonsSummaryCellKt {
  val lambda1: @Composable () -> Unit = 
      composableLambdaInstance(2090742927, false, @Composable { ShimmerEffect() }) as @Composable () -> Unit
}
