/*
 * Holds the display state for one table-of-contents entry. It starts from the given ArticleState's
 * text fields and adds the image once it is available. init starts loadImage, so the background
 * fetch begins as soon as the view model is created. Observers of state first see the entry
 * without an image, then a copy with the image set.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.lifecycle.viewModelScope

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.common.SafeClickViewModel

class TocItemViewModel(
    private val currentState: ArticleState,
) : SafeClickViewModel() {
    /**
     * Generated randomly per instance, so each entry gets a distinct id.
     */
    val uuid = UUID.randomUUID().toString()
    private val filesRepository: FilesRepository = ConnectorModule.filesRepository

    /**
     * Only five fields are copied, so any image in currentState is dropped and the image starts at
     * ArticleState's default.
     */
    private val _state = MutableStateFlow(
        ArticleState(
            url = currentState.url,
            title = currentState.title,
            subtitle = currentState.subtitle,
            articleId = currentState.articleId,
            articleIndex = currentState.articleIndex,
        )
    )

    val state: StateFlow<ArticleState> = _state.asStateFlow()

    init {
        loadImage()
    }

    private fun loadImage() {
        viewModelScope.launchIO {
            // With no url, or with no file returned, the job ends quietly and the state keeps its
            // initial image.
            val url = currentState.url ?: return@launchIO
            val extractedImage = filesRepository.downloadOrGetFile(url) ?: return@launchIO
            // copy keeps every other field as it was and replaces only the image.
            _state.update {
                it.copy(
                    image = extractedImage
                )
            }
        }
    }
}
