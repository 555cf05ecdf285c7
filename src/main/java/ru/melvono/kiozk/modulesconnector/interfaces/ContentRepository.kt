/*
 * Declares a repository contract for items of type T keyed by R. It combines local-database
 * storage, downloads and sharing with observable lists of cached and downloaded items.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import kotlinx.coroutines.flow.StateFlow
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

interface ContentRepository<T, R> : Accessibility<T>, BaseRepository<T, R> {
    fun downloadsList(): StateFlow<CacheWithDownloads<T>>
    fun cachedList(): StateFlow<List<T>>

    suspend fun getOfflineList(): List<T>
    suspend fun share(uid: R): ShareDTO?
    suspend fun getFromDb(uid: R): T?
    suspend fun removeFromDb(uid: R)
    /**
     * All three callbacks default to no-ops, so callers may pass only the ones they need.
     */
    suspend fun download(uid: R, processCallback: (
        partLoadedCount: Int,
        partSize: Int,
        currentRead: Long,
        fullSize: Long,
    ) -> Unit = { _, _, _, _ -> }, successCallback: (T) -> Unit = {}, fallback: (Int) -> Unit = {})
    suspend fun remove(uid: R)
    suspend fun removeFromUser(uid: R)
    suspend fun setSingle(uid: R, single: Boolean)
    suspend fun hasInDb(uid: R): Boolean
    suspend fun initCached()
    suspend fun saveToDb(instance: T)
}
