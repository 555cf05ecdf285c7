/*
 * Turns a short-link id into its full URI by sending a ShortLinkRequest through Call and reading
 * result.uri from the returned ShortLink.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.interfaces.UtilRequestRepository
import ru.melvono.kiozk.repository.backendmodels.ShortLink
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ShortLinkRequest

object UtilRequestRepositoryImpl : UtilRequestRepository {
    override suspend fun parseShortLink(id: String): String? {
        val shortLink = Call(ShortLinkRequest(id)).enqueue<ShortLink>()
        // This is null if the call yields no ShortLink, or if that ShortLink has no result or no
        // uri, so callers must handle null.
        return shortLink?.result?.uri
    }
}
