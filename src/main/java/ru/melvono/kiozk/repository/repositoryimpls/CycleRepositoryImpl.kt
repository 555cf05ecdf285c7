/*
 * Fetches podcast cycles from the backend through Call with ContentRequest variants and converts
 * each PodcastCycle result to CycleDTO; a failed or empty response yields null for single lookups
 * and an empty list for getList.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.CycleDTO
import ru.melvono.kiozk.modulesconnector.interfaces.CycleRepository
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.repository.backendmodels.PodcastCycle
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object CycleRepositoryImpl:
    CycleRepository {
    override suspend fun getBySlug(slug: String): CycleDTO? {
        return Call(
            ContentRequest.CycleRequest(slug)
        ).enqueue<PodcastCycle>()?.result?.convertToDTO()
    }

    override suspend fun getByIds(ids: List<Int>) = TODO("Not yet implemented")

    /**
     * Uses the same request as getBySlug, passing the numeric uid in its string form.
     */
    override suspend fun getById(
        uid: Int,
        offline: Boolean,
        full: Boolean
    ): CycleDTO? {
        return Call(
            ContentRequest.CycleRequest(uid.toString())
        ).enqueue<PodcastCycle>()?.result?.convertToDTO()
    }

    override suspend fun getList(
        modifier: Modifier?,
        perPage: Int?,
        page: Int?,
        paginationKey: String?,
        reachMaxCount: () -> Unit,
        getPaginationKey: (String) -> Unit,
        totalCount: (Int) -> Unit
    ): List<CycleDTO> {
        // Missing perPage and page fall back to 8 and 1.
        val response = Call(
            ContentRequest.CycleListRequest(
                modifier = modifier as CycleListModifier,
                perPage = perPage ?: 8,
                page = page ?: 1,
            )
        ).enqueue<List<PodcastCycle>>()

        // The last page has been reached
        if (response?.headers?.get("X-Pagination-Page-Count")?.equals((page ?: 1).toString()) == true)
            // Compared as strings: requesting page 3 when the X-Pagination-Page-Count header reads
            // 3 triggers reachMaxCount; a missing header or null response does not.
            reachMaxCount()


        return response?.result?.map { it.convertToDTO() } ?: listOf()
    }
}
