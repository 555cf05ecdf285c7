/*
 * Loads an info page by name through a single InfoPageRequest and converts the HtmlContent result
 * to HtmlContentDTO, returning null when the call yields no result.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.HtmlContentDTO
import ru.melvono.kiozk.modulesconnector.interfaces.InfoPageRepository
import ru.melvono.kiozk.repository.backendmodels.HtmlContent
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.InfoPageRequest

object InfoPageRepositoryImpl : InfoPageRepository {
    override suspend fun getInfoPageByName(name: String) =
        Call(
            InfoPageRequest(name)
        ).enqueue<HtmlContent>()?.result?.convertToDTO()
}
