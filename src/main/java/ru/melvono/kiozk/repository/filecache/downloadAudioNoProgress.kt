/*
 * A progress callback that ignores the index, count and byte values.
 */
package ru.melvono.kiozk.repository.filecache

internal val downloadAudioNoProgress: (Int, Int, Long, Long) -> Unit = { _: Int, _: Int, _: Long, _: Long -> }
