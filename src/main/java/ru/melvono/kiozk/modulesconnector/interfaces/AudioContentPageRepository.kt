/*
 * Suspending lookups of one content page, by type string or by category id, with a nullable
 * result.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.ContentPageDTO

interface AudioContentPageRepository {
    suspend fun getContentPageByType(type: String): ContentPageDTO?
    suspend fun getContentPageByCategory(id: Int): ContentPageDTO?
}
