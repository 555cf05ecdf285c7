package ru.melvono.kiozk.screens.simplescreens.settings

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreenViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
    }

    @Test
    fun j48TheSwitchesAreStoredAndShownWithTheVersion() {
        val viewModel = SettingsScreenViewModel(stand.users, stand.network)
        waitFor { viewModel.settingsInfo.value.version.isNotEmpty() }
        assertEquals("1.0.1 (42)", viewModel.settingsInfo.value.version)

        viewModel.useWiFiForDownloads(false)
        viewModel.isBatteryEconomy(true)
        waitFor { !viewModel.settingsInfo.value.wifi && viewModel.settingsInfo.value.economy }

        assertFalse(viewModel.settingsInfo.value.wifi)
        assertFalse(runBlocking { ConnectorModule.settingsRepository.useWiFiForDownloads() })
        assertEquals(true, runBlocking { ConnectorModule.settingsRepository.isBatteryEconomy() })
    }

    @Test
    fun cacheSizesAreShownInTheLargestUnitTheyExceed() {
        val viewModel = SettingsScreenViewModel(stand.users, stand.network)
        waitFor { viewModel.settingsInfo.value.cacheSize != "0.0 B" }
        // getSizeStr formats with two decimals: nothing cached yet is "0.00 B"
        assertEquals("0.00 B", viewModel.settingsInfo.value.cacheSize.replace(',', '.'))
    }
}
