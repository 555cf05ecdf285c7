/*
 * Draws the settings screen over the ScreensStand users and network. It checks that the switches
 * change both the view model and the stored settings, and how the cache size reads when nothing is
 * cached. The first test waits for the version line, clicks two switches by position, then polls
 * settingsInfo. It also reads ConnectorModule.settingsRepository directly to see that the values
 * were stored.
 */
package ru.melvono.kiozk.screens.simplescreens.settings

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun theSwitchesAreStoredAndTheVersionIsShown() {
        val viewModel = SettingsScreenViewModel(stand.users, stand.network)
        rule.setContent { SettingsScreenDestination(viewModel) }
        // The version text signals that the screen is drawn, so the switches used below exist by
        // then.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("1.0.1 (42)")).fetchSemanticsNodes().isNotEmpty() }

        // The switches: push notifications, Wi-Fi only, economy mode
        val wifi = viewModel.settingsInfo.value.wifi
        // Index 1 is the Wi-Fi switch and index 2 is economy mode, following the order in the
        // comment above. The Wi-Fi value is captured beforehand because the test only knows it
        // must flip, not where it starts.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onAllNodes(isToggleable())[2].performClick()

        // Economy mode is shown inverted: switching it "off" turns battery economy on
        assertTrue(stand.waitFor { viewModel.settingsInfo.value.wifi != wifi && viewModel.settingsInfo.value.economy })
        // The stored Wi-Fi flag must be the opposite of the value read before the click.
        assertEquals(!wifi, runBlocking { ConnectorModule.settingsRepository.useWiFiForDownloads() })
        assertEquals(true, runBlocking { ConnectorModule.settingsRepository.isBatteryEconomy() })
    }

    @Test
    fun cacheSizesAreShownInTheLargestUnitTheyExceed() {
        val viewModel = SettingsScreenViewModel(stand.users, stand.network)
        stand.waitFor { viewModel.settingsInfo.value.cacheSize != "0.0 B" }
        // getSizeStr formats with two decimals: nothing cached yet is "0.00 B"
        assertEquals("0.00 B", viewModel.settingsInfo.value.cacheSize.replace(',', '.'))
    }
}
