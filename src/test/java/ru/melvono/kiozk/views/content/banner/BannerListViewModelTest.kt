package ru.melvono.kiozk.views.content.banner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.BannerDTO
import ru.melvono.kiozk.modulesconnector.interfaces.BannerRepository
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkState
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BannerListViewModelTest {
    private var connected = true
    @Volatile private var requests = 0

    @Before
    fun setUp() {
        ConnectorModule.networkStatusListener = object : NetworkStatusListener {
            override val currentNetworkState: StateFlow<NetworkState> = MutableStateFlow(NetworkState())
            override fun isWiFi() = connected
            override fun isMobile() = false
            override fun isConnected() = connected
            override val mncMcc: String? = null
        }
        ConnectorModule.bannerRepository = object : BannerRepository {
            override suspend fun getList(modifier: Modifier): List<BannerDTO> {
                requests++
                return listOf(BannerDTO(id = 7, url = "https://x/7"), BannerDTO(id = 8, url = "https://x/8"))
            }
        }
    }

    private fun newViewModel() = ViewsModule.createListViewModel(
        "Banners", BannerListState(), BannerListModifier(), contentType = ContentType.BANNER
    ) as BannerListViewModel

    private fun BannerListViewModel.awaitLoaded() {
        val end = System.currentTimeMillis() + 5000
        while ((state.value.loading || !contentIsLoaded()) && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    @Test
    fun loadsTheBannersOnceAndFillsTheirCells() {
        val viewModel = newViewModel()
        viewModel.loadNext()
        viewModel.awaitLoaded()
        assertEquals(listOf(7, 8), viewModel.state.value.data.map { it.id })
        assertEquals("https://x/7", BannerCellViewModel[7].state.value.url)
        // The whole list came at once: no second request until reload
        viewModel.loadNext()
        assertEquals(1, requests)
        viewModel.reload()
        viewModel.awaitLoaded()
        assertEquals(2, requests)
        assertEquals(listOf(7, 8), viewModel.state.value.data.map { it.id })
    }

    @Test
    fun offlineNothingIsRequested() {
        connected = false
        val viewModel = newViewModel()
        viewModel.loadNext()
        assertFalse(viewModel.state.value.loading)
        assertEquals(0, requests)
        assertFalse(viewModel.hasData())
        connected = true
        viewModel.loadNext()
        viewModel.awaitLoaded()
        assertTrue(viewModel.hasData())
    }
}
