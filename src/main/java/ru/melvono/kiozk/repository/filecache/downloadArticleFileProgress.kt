package ru.melvono.kiozk.repository.filecache

// Binds the item index and item count to a per-file progress callback.
internal fun downloadArticleFileProgress(
    processCallback: suspend (Int, Int, Long, Long) -> Unit,
    index: Int,
    size: Int
): suspend (Long, Long) -> Unit = { currentRead: Long, fullSize: Long ->
    processCallback(index, size, currentRead, fullSize)
}
