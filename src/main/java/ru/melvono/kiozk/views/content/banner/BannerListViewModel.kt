/*
 * Loads the banners for one list into a state flow that observers collect. Both loadNext and
 * reload go through loadBanners, which fetches once from the repository and then marks the list as
 * having reached its end. Later loadNext calls therefore do nothing until reload restores
 * baseState and clears reachMax.
 */
package ru.melvono.kiozk.views.content.banner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.interfaces.BannerRepository
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.views.content.ListViewModel

class BannerListViewModel(
    listId: String,
    private val baseState: BannerListState,
    private val viewModifier: BannerListModifier = BannerListModifier(),
    override val contentLoaded: (Any) -> Unit = {},
) : ListViewModel(listId, baseState, viewModifier, contentLoaded) {

    var bannerRepository: BannerRepository = ConnectorModule.bannerRepository

    private val _state = MutableStateFlow(baseState)
    val state: StateFlow<BannerListState> = _state.asStateFlow()
    // Kept separately from the state's own reachMax, and both are checked before a load starts.
    var reachMax: Boolean = false

    init {
        reachMax = baseState.reachMax
    }

    override fun hasData(): Boolean = state.value.data.isNotEmpty()

    override fun loadNext() = loadBanners()

    override fun reload() {
        // Restoring the constructor's state discards every banner loaded so far.
        _state.update {baseState}
        reachMax = false
        loadNext()
    }

    private fun loadBanners() {
        // With no connection this returns early and loading stays false, so a later call can
        // retry.
        if (!ConnectorModule.networkStatusListener.isConnected()) return
        // Prevents a second request while one is running, or once the end has been reached.
        if (!_state.value.loading && !reachMax && !_state.value.reachMax) {
            _state.update { it.copy(loading = true) }
            scope.launch {
                val list = bannerRepository.getList(viewModifier)
                reachMax = true
                _state.update {
                    baseContentLoaded(list)
                    // Fetched banners are appended after the existing ones rather than replacing
                    // them.
                    val newData = it.data.toMutableList<BannerDTO>()
                    list.forEach { banner ->
                        BannerCellViewModel[banner.id].updateBanner(banner)
                        newData.add(banner)
                    }
                    it.copy(loading = false, data = newData, reachMax = reachMax)
                }
            }
        }
    }

    override fun destroy() {
    }
}
