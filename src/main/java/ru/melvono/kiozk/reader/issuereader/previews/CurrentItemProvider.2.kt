package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.runtime.State

class CurrentItemProvider(
    private val currentItem: State<Int>
) : () -> Int {
    /**
     * Reads State on each call, so Compose tracks it wherever invoked.
     */
    override fun invoke(): Int {
        return currentItem.value
    }
}
