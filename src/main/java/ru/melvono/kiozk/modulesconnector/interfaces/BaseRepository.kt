/*
 * Generic suspending content access by slug, by id, by id list or as a paged list. getList reports
 * through callbacks: reachMaxCount must be supplied, while the pagination-key and total-count
 * callbacks default to no-ops.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.modifiers.Modifier

interface BaseRepository<ContentDTO, ContentUID> {
    suspend fun getBySlug(slug: String): ContentDTO?
    suspend fun getById(uid: ContentUID, offline: Boolean = false, full: Boolean = false): ContentDTO?
    suspend fun getByIds(ids: List<ContentUID>): List<ContentDTO>?
    suspend fun getList(
        modifier: Modifier?,
        perPage: Int? = null,
        page: Int? = null,
        paginationKey: String? = null,
        reachMaxCount: () -> Unit,
        getPaginationKey: (String) -> Unit = {},
        totalCount: (Int) -> Unit = {},
    ): List<ContentDTO>?
}
