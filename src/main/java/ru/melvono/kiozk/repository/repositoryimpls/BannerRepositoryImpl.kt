/*
 * Loads the promo banners for a modifier and converts each one to a DTO, returning an empty list
 * when the call yields nothing.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.interfaces.BannerRepository
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.repository.backendmodels.PromoBanner
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object BannerRepositoryImpl : BannerRepository {
    override suspend fun getList(modifier: Modifier?): List<BannerDTO> {
        // The modifier must be a BannerListModifier, because the cast throws on null or on any
        // other type.
        return Call(
            request = ContentRequest.BannerListRequest(modifier as BannerListModifier)
        ).enqueue<List<PromoBanner>>()?.result?.map { it.convertToDTO() } ?: listOf()
    }
}
