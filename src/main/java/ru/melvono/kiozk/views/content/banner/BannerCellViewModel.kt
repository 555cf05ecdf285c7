/*
 * Holds one banner's state, filled from a BannerDTO by updateBanner, and turns a click into at
 * most one navigation callback. The companion caches instances by banner id, so all callers asking
 * for the same id share one state flow.
 */
package ru.melvono.kiozk.views.content.banner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.views.common.SafeClickViewModel

class BannerCellViewModel private constructor(private val bannerId: Int) : SafeClickViewModel() {

    companion object {
        //todo Может когнуть OutOfMemory
        private val cellViewModels = hashMapOf<Int, BannerCellViewModel>()
        /**
         * getOrPut creates a model on the first request, and nothing here removes entries.
         */
        operator fun get(bannerId: Int): BannerCellViewModel =
            cellViewModels.getOrPut(bannerId) { BannerCellViewModel(bannerId) }
    }

    private val _state = MutableStateFlow(BannerCellState())
    val state = _state.asStateFlow()

    fun bannerClick(cellClick: BannerCellClick) {
        //todo А надо ли пускать пользователя в issueArticle если не покупал?
        state.value.run {
            // The first non-null target wins: a banner with issueId 5 and a url opens only issue
            // 5, and if every target is null, no callback runs.
            when {
                issueId != null -> cellClick.openIssue(issueId)
                issueArticleId != null -> cellClick.openArticle(issueArticleId)
                categoryId != null -> cellClick.openCategory(categoryId)
                magazineId != null -> cellClick.openMagazine(magazineId)
                url != null -> cellClick.openUrl(url)
            }
        }
    }

    fun updateBanner(instance: BannerDTO) {
        _state.update {
            // id comes from this model rather than the DTO, and a null image stays null.
            it.copy(
                id = bannerId,
                issueId = instance.issueId,
                issueArticleId = instance.issueArticleId,
                magazineId = instance.magazineId,
                categoryId = instance.categoryId,
                url = instance.url,
                image = instance.image?.getImageUrlByType()
            )
        }
    }
}
