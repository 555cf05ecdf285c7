package ru.melvono.kiozk.views.content.podcast

import java.util.HashMap

import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.views.content.BaseSearchCellViewModel

class PodcastSearchCellViewModel(podcastId: Int) : BaseSearchCellViewModel<PodcastDTO, PodcastSearchCellState>() {
    companion object {
        private val cellViewModels = HashMap<Int, PodcastSearchCellViewModel>()
        /**
         * One instance per id, created on first request; entries are never removed from the map.
         */
        fun get(podcastId: Int): PodcastSearchCellViewModel = cellViewModels.getOrPut(podcastId) {
            PodcastSearchCellViewModel(podcastId)
        }

        /**
         * A null id is cached under key 0.
         */
        fun getBySearchItem(instance: SearchItemDTO): PodcastSearchCellViewModel = cellViewModels.getOrPut(instance.id ?: 0) {
            PodcastSearchCellViewModel(instance.id ?: 0)
        }.apply {
            // Search data is applied on every call, so a cached cell gets the new search's state.
            // convert returns null for a null id, leaving both states untouched.
            convert(instance)?.let {
                PodcastCellViewModel.get(instance.id ?: 0).update(it.first)
                _searchState.update { _ -> it.second }
            }
        }
    }


    override fun convert(instance: SearchItemDTO): Pair<PodcastDTO, PodcastSearchCellState>? {
        // Only the DTO title is stripped; the search state keeps the raw title.
        return instance.id?.let {
            PodcastDTO(
                id = it,
                likeValue = instance.like,
                // Strip the combining signs U+0488 and U+0489 from the title
                title = instance.title?.replace(Character.valueOf(1160.toChar()).toString(), "")?.replace(Character.valueOf(1161.toChar()).toString(), ""),
                articleId = instance.rssId,
                ageRestrict = instance.ageRestrict,
                voiceTime = instance.voiceTime,
                episodeType = instance.episodeType,
                source = instance.magazineName,
                image = instance.image,
                issueArticleId = instance.articleId,
                issueId = instance.issueId,
            ) to PodcastSearchCellState(
                id = it,
                title = instance.title,
                content = instance.content,
            )
        }
    }
}
