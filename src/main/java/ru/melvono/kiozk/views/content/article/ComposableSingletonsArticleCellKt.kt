/*
 * Holds three composable lambdas as fields so the same instances can be reused: a shimmer
 * placeholder, a day-mode icon and a night-mode icon, both icons drawn with an empty content
 * description.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.common.ShimmerEffect

@Suppress("UNUSED_PARAMETER", "ComposableName")
internal object ComposableSingletonsArticleCellKt {
  internal val lambda_1: @Composable() () -> Unit = @Composable {
      ShimmerEffect()
    }
  /**
   * lambda_2 and lambda_3 differ only in the drawable they paint.
   */
  internal val lambda_2: @Composable() () -> Unit = @Composable {
      Image(
        painter = painterResource(R.drawable.ic_day_mode),
        contentDescription = ""
      )
    }
  internal val lambda_3: @Composable() () -> Unit = @Composable {
      Image(
        painter = painterResource(R.drawable.ic_night_mode),
        contentDescription = ""
      )
    }
}
