package ru.melvono.kiozk.screens.reader

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.reader.ReaderBackend
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.pager.PdfViewTouchImpl
import ru.melvono.kiozk.reader.waitFor

/** The reader screen, built by its view model from the route's arguments, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = [ReaderBackend.CONFIG_KEY])
@OptIn(ExperimentalTestApi::class)
class ReaderScreenTest {
    // The composition's work is queued on a test dispatcher that the rule runs on the test's thread: a state the
    // reader sets on its own thread would otherwise resume the composition there, off the view's thread
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

    @Before
    fun setUp() {
        ReaderBackend.start(fake<AnalyticManager>().instance)
        // the readers other tests of this sandbox left
        ReaderViewModelHolder.clear()
        // the battery setting read where the screen reads it, but answered on the caller's thread: Room's
        // own executor would resume the screen's effect off the main thread under the Compose test rule
        val settings = ConnectorModule.settingsRepository
        ConnectorModule.settingsRepository = object : SettingsRepository by settings {
            override suspend fun isBatteryEconomy() = runBlocking(Dispatchers.Unconfined) { settings.isBatteryEconomy() }
        }
    }

    private fun pdfViews(view: View = compose.activity.window.decorView): List<PdfViewTouchImpl> = when (view) {
        is PdfViewTouchImpl -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pdfViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun keptPage() = runBlocking { ConnectorModule.settingsRepository.readerPage(12) }

    @Test
    fun theIssueOpensOnItsPagesKeepsTheScreenOnAndKeepsThePageTurnedTo() {
        runBlocking { ConnectorModule.settingsRepository.isBatteryEconomy(false) }
        val args = mapOf<String, Any>("issueId" to 12, "magazineName" to "Tech Weekly", "startFromPdfPage" to 0, "isDayMode" to true, "fontSize" to 0)
        val model = ReaderScreenViewModel(ConnectorModule.networkStatusListener, args)
        compose.setContent { ReaderScreenDestination(model) }

        compose.waitFor { pdfViews().any { it.pageCount == 1 } }
        // no battery economy: the screen stays on while reading
        compose.waitFor { compose.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }

        compose.onNodeWithText("2").performClick()
        compose.waitFor { keptPage() == 1 }
        assertEquals(1, model.readerViewModel.currentPdfPage.value.currentPdfPage)
    }

    @Test
    fun batteryEconomyLetsTheScreenSleep() {
        runBlocking { ConnectorModule.settingsRepository.isBatteryEconomy(true) }
        val args = mapOf<String, Any>("issueId" to 12, "magazineName" to "Tech Weekly", "startFromPdfPage" to 0, "isDayMode" to true, "fontSize" to 0)
        compose.setContent { ReaderScreenDestination(ReaderScreenViewModel(ConnectorModule.networkStatusListener, args)) }
        compose.waitFor { pdfViews().any { it.pageCount == 1 } }
        compose.waitForIdle()
        assertFalse(compose.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
