/*
 * Tracks whether the soft keyboard is open by checking, on every global layout pass, how much of
 * the root view lies below the visible window frame. keyboardAsState returns a Compose State that
 * starts as Closed and is rewritten on each layout.
 */
package ru.melvono.kiozk.views.common

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

enum class Keyboard {
    Opened, Closed
}

@Composable
fun keyboardAsState(): State<Keyboard> {
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    // The effect is keyed on the view, so the listener is registered again if the view changes.
    // onDispose removes it so that no updates reach a dead composition.
    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height

            // 0,15 -- это 15% высоты экрана: если скрытая часть больше,
            // клавиатура считается открытой

            keyboardState.value = if (screenHeight - rect.bottom > screenHeight * 0.15) {
                Keyboard.Opened
            } else {
                Keyboard.Closed
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalListener)
        }
    }
    return keyboardState
}
