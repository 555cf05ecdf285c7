package ru.melvono.kiozk.repository.filecache

// Binds the item index and item count to a per-file progress callback.
internal fun downloadAudioFileProgress(
    processCallback: (Int, Int, Long, Long) -> Unit,
    index: Int,
    size: Int
): suspend (Long, Long) -> Unit = { items: Long, totalItems: Long ->
    processCallback(index, size, items, totalItems)
}
