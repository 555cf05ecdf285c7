package ru.melvono.kiozk.views.infopage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.launchIO

class InfoPageViewModel(private val page: String) : ViewModel() {
    companion object {
        // One view model per page path, kept until destroyAll()
        private val pageViewModels = HashMap<String, InfoPageViewModel>()

        operator fun get(path: String) = pageViewModels.getOrPut(path) { InfoPageViewModel(path) }.also { it.load() }

        fun destroyAll() {
            pageViewModels.clear()
        }
    }

    private val _content = MutableStateFlow<String?>(null)
    val content: StateFlow<String?> = _content.asStateFlow()

    private var fetchStarted = false

    init {
        load()
    }

    private fun load() {
        // Checked at creation and again each time the cached instance is requested, until a fetch
        // has started. Instances are cached per path until destroyAll().
        if(!fetchStarted && ConnectorModule.networkStatusListener.isConnected()) {
            fetchStarted = true
            launchIO(viewModelScope){
                // A missing page or a null description leaves content at null.
                ConnectorModule.infoPageRepository.getInfoPageByName(page)?.description?.let {_content.value = it}
            }
        }
    }
}
