package ru.melvono.kiozk.views.infopage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.launchIO

class InfoPageViewModel(page: String) : ViewModel() {
    companion object {
        // One view model per page path, kept until destroyAll()
        private val pageViewModels = HashMap<String, InfoPageViewModel>()

        operator fun get(path: String) = pageViewModels.getOrPut(path) { InfoPageViewModel(path) }

        fun destroyAll() {
            pageViewModels.clear()
        }
    }

    private val _content = MutableStateFlow<String?>(null)
    val content: StateFlow<String?> = _content.asStateFlow()

    init {
        // Checked only once, at creation. Instances are cached per path, so a page first opened
        // offline keeps null content until destroyAll().
        if(ConnectorModule.networkStatusListener.isConnected()) {
            launchIO(viewModelScope){
                // A missing page or a null description leaves content at null.
                ConnectorModule.infoPageRepository.getInfoPageByName(page)?.description?.let {_content.value = it}
            }
        }
    }
}
