/*
 * Suspend function object that scrolls the requester's attached content into view when it runs in
 * a coroutine.
 */
package ru.melvono.kiozk.screens.login.auth

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope

internal class AuthBringIntoView(
  private val bringIntoViewRequester: BringIntoViewRequester,
) : suspend (CoroutineScope) -> Unit {

  /**
   * The scope argument is never used.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    bringIntoViewRequester.bringIntoView()
  }
}
