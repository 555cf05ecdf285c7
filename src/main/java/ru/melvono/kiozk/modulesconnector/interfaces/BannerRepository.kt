/*
 * Suspending fetch of banners, optionally narrowed by a nullable Modifier.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier

interface BannerRepository {
    suspend fun getList(modifier: Modifier?): List<BannerDTO>
}
