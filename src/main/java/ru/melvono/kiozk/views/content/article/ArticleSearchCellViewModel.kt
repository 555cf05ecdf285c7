/*
 * Turns search results into article cell view models that are cached per issue and article.
 * getBySearchItem finds or creates the cached instance and converts the SearchItemDTO into an
 * ArticleDTO and a search state. It then pushes the DTO to the matching ArticleCellViewModel and
 * stores the state in the inherited _searchState. get reaches the same cache, so both paths share
 * one instance per key.
 */
package ru.melvono.kiozk.views.content.article

import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.views.content.BaseSearchCellViewModel

class ArticleSearchCellViewModel private constructor(
    private val articleId: Int,
    private val issueId: Int?,
) : BaseSearchCellViewModel<ArticleDTO, ArticleSearchCellState>() {

    /**
     * Returns null when the item has no id. Otherwise the DTO gets a title with two characters
     * removed, while the search state keeps the title unchanged.
     */
    override fun convert(instance: SearchItemDTO): Pair<ArticleDTO, ArticleSearchCellState>? {
        return instance.id?.let { id ->
            ArticleDTO(
                id = id,
                likeValue = instance.like,
                title = instance.title?.replace("\u0488", "")?.replace("\u0489", ""),
                image = instance.image,
                issueId = instance.issueId,
                magazineId = instance.magazineId,
                issueNumber = instance.issueNumber,
                issueDate = instance.issueDate,
                magazinePeriodicity = instance.magazinePeriodicity,
                magazineName = instance.magazineName,
            ) to ArticleSearchCellState(
                id = id,
                issueId = instance.issueId,
                content = instance.content,
                title = instance.title
            )
        }
    }

    companion object {
        /**
         * Shared by get and getBySearchItem for the process lifetime, and this class never removes
         * entries.
         */
        private val cellViewModels = HashMap<String, ArticleSearchCellViewModel>()

        fun get(
            articleId: Int,
            issueId: Int? = null
        ) : ArticleSearchCellViewModel {
            // For articleId 7 and no issue the key is null_7, so the same article under different
            // issues gets separate instances.
            val key = "${issueId}_${articleId}"
            return cellViewModels[key] ?: ArticleSearchCellViewModel(
                articleId,
                issueId
            ).also {
                cellViewModels[key] = it
            }
        }

        fun getBySearchItem(instance: SearchItemDTO): ArticleSearchCellViewModel {
            val key = "${instance.issueId}_${instance.id}"
            return (cellViewModels[key] ?: ArticleSearchCellViewModel(
                instance.id ?: 0,
                instance.issueId
            ).also {
                cellViewModels[key] = it
            }).also {
                // State is filled on every call, for new and cached instances alike, and the
                // instance is cached even when conversion gives null.
                it.convert(instance = instance)?.let { data ->
                    ArticleCellViewModel.get(instance.id ?: 0, instance.issueId).update(data.first)
                    it._searchState.update { data.second }
                }
            }
        }
    }

}
