/*
 * Composable helper that returns the cached scroll state for a key, or creates and stores one.
 */
@file:JvmName("ListViewModelKt")

package ru.melvono.kiozk.views.content

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel

@Composable
fun ScrollHolderViewModel<ScrollableState>.getOrPut(
    key: String,
    value: @Composable () -> ScrollableState
): ScrollableState {
    // The factory runs only on a cache miss, and its result is stored under the key.
    return getScrollState(key) ?: value.invoke().also { putScrollState(key, it) }
}
