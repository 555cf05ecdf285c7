/*
 * Cache state of a cell, from not cached through requested and downloading to fully cached.
 */
package ru.melvono.kiozk.views.content

enum class CacheStatus {
    EMPTY,
    LOADING,
    PROCESS,
    CACHE
}
