package ru.melvono.kiozk

import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.ViewsModule

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class])
class AppStartTest {

    companion object {
        @BeforeClass @JvmStatic fun backend() = AppStart.startBackend()
        @AfterClass @JvmStatic fun stop() = AppStart.stopBackend()
    }

    @Test
    fun theAppStartsAndItsSplashLeadsANewUserToTheLogin() {
        // MainApplication (Hilt's application component, the modules joined) and MainActivityCompose
        val app = ApplicationProvider.getApplicationContext<MainApplication>()
        // These singletons are checked before any activity launches, so the application's start
        // alone must have set them.
        assertTrue(ViewsModule.textStyleProvider is CustomFontTextStyleProvider)
        assertTrue(ConnectorModule.playerControl.pendingIntent != null)
        val scenario = AppStart.launch()
        scenario.onActivity { assertTrue(it.entryViewModel.viewModelProvider.javaClass.name.endsWith("ScreensViewModelProvider")) }
        assertTrue(app.generatedComponent() is MainApplication_HiltComponents.SingletonC)
        // The splash loads the config from the stand-in and, with no local user, replaces itself by the login
        assertTrue(AppStart.idleUntil { AppStart.route() == "login" })
        // Only login remains on the back stack: the splash entry was replaced, not pushed beneath
        // it.
        assertEquals(listOf("login"), ru.melvono.kiozk.navigation.NavigationController.getCreatedController("MainController")!!.entries.value.map { it.destination.route })
        scenario.close()
    }
}
