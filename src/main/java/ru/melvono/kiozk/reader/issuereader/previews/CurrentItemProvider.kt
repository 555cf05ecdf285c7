/*
 * Returns the wrapped state's current value, read anew on every call.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.runtime.State

class CurrentItemProvider(
    private val currentItem: State<Int>
) : () -> Int {
    override fun invoke(): Int = currentItem.value
}
