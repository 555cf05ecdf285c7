/*
 * Holds one immutable snapshot of a banner list's paging: the loading flag, the end-reached flag,
 * the page count and the loaded banners.
 */
package ru.melvono.kiozk.views.content.banner

import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.views.content.ListState

data class BannerListState(
    override val loading: Boolean = false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val data: List<BannerDTO> = mutableListOf(),
): ListState()
