/*
 * Holds a single stored composable lambda that just draws StoryFavoriteItemView.
 */
package ru.melvono.kiozk.stories

import androidx.compose.runtime.Composable

/** Composable singletons for IASWorker.kt. */
object `ComposableSingletons$IASWorkerKt` {
  internal var lambda_1: @Composable () -> Unit = {
    StoryFavoriteItemView()
  }
}
