/*
 * Fetches an audio content page from the backend, either by category id or by type string, and
 * converts it to a DTO. Both methods return null when the call gives no response or no result.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.ContentPageDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AudioContentPageRepository
import ru.melvono.kiozk.repository.backendmodels.ContentPage
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object AudioContentPageRepositoryImpl : AudioContentPageRepository {
    override suspend fun getContentPageByCategory(id: Int): ContentPageDTO? {
        return Call(
            request = ContentRequest.AudioContentByCategoryRequest(id)
        ).enqueue<ContentPage>()?.result?.convertToDTO()
    }

    override suspend fun getContentPageByType(type: String): ContentPageDTO? {
        return Call(
            request = ContentRequest.AudioContentByTypeRequest(type)
        ).enqueue<ContentPage>()?.result?.convertToDTO()
    }
}
