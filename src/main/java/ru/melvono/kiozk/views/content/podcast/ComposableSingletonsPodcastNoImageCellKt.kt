/*
 * Holds two composable lambdas, each drawing a ShimmerEffect placeholder, kept as single shared
 * instances rather than a new lambda per composition.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import ru.melvono.kiozk.views.common.ShimmerEffect

internal object ComposableSingletonsPodcastNoImageCellKt {
  val lambda1: @Composable () -> Unit = 
      composableLambdaInstance(-1054469664, false, @Composable { ShimmerEffect() }) as @Composable () -> Unit
  val lambda2: @Composable () -> Unit = 
      composableLambdaInstance(1943674518, false, @Composable { ShimmerEffect() }) as @Composable () -> Unit
}
