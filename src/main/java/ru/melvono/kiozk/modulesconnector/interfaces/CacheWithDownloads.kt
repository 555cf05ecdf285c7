/*
 * Pairs cached items with downloaded items; both lists default to empty.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

data class CacheWithDownloads<ContentDTO>(
    val cache: List<ContentDTO> = listOf(),
    val downloads: List<ContentDTO> = listOf()
)
