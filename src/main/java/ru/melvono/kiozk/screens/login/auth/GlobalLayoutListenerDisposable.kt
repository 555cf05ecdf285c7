/*
 * Cleanup result for a DisposableEffect that, on dispose, removes the held global layout listener
 * from the view's tree observer.
 */
package ru.melvono.kiozk.screens.login.auth

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

internal class GlobalLayoutListenerDisposable(
  private val view: View,
  private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {

  override fun dispose() {
    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
  }
}
