/*
 * Holds the podcast category list as a StateFlow and caches one AudioContentPageViewModel per
 * category. Categories are read from the config repository once for each emission of getUpdated
 * and again on reload. Each read replaces the whole PodcastScreenData with headers built from the
 * category names. Pages look up their category by position and get a page view model keyed by that
 * category's id.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel
import ru.melvono.kiozk.views.launchIO

class PodcastsScreenViewModel(private val connectionHolder: NetworkStatusListener) :
    NavigationViewModel(connectionHolder = connectionHolder) {

    private val _podcastScreenData: MutableStateFlow<PodcastScreenData> = MutableStateFlow(PodcastScreenData())
    val podcastScreenData: StateFlow<PodcastScreenData> = _podcastScreenData.asStateFlow()
    private val contentPageViewModels = hashMapOf<String, AudioContentPageViewModel>()

    init {
        launchIO(viewModelScope) {
            // collectLatest cancels a block that is still running when a newer update arrives.
            ConnectorModule.configRepository.getUpdated().collectLatest {
                val categories = ArrayList(ConnectorModule.configRepository.getAudioCategories())
                _podcastScreenData.update {
                    // A null name becomes an empty header, so there is always one header per
                    // category.
                    PodcastScreenData(categoriesHeaders = categories.map { it.name ?: "" }, categories = categories)
                }
            }
        }
    }

    override suspend fun reload() {
        super.reload()
        val categories = ArrayList(ConnectorModule.configRepository.getAudioCategories())
        _podcastScreenData.update {
            PodcastScreenData(categoriesHeaders = categories.map { it.name ?: "" }, categories = categories)
        }
    }

    fun getCategoryId(index: Int): Int? {
        // An index out of range gives null instead of throwing.
        return podcastScreenData.value.categories.getOrNull(index)?.id
    }

    fun getAudioContentPageViewModel(index: Int): AudioContentPageViewModel {
        val categoryId = getCategoryId(index)

        // The id is written into the key as text, so every index with no category shares the key
        // ending in "null" and the same view model.
        val pageKey = "AudioContentPage_$categoryId"
        var result = contentPageViewModels[pageKey]

        if (result == null) {
            result = AudioContentPageViewModel(categoryId = categoryId)
            contentPageViewModels[pageKey] = result
        }

        return result
    }
}
