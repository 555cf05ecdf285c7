/*
 * Data holding an item's cache status and download progress, both with empty defaults.
 */
package ru.melvono.kiozk.views.content

data class DownloadStatus(
    val cacheStatus: CacheStatus = CacheStatus.EMPTY,
    val downloadProgress: Float = 0.0f,

    )
