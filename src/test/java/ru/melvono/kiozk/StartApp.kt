package ru.melvono.kiozk

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README, "Start"): run alone, `mvn -B -ntp verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the backend stand-in, launches MainApplication and MainActivityCompose against it under
 * Robolectric, waits for the splash to hand over to the next screen, then prints the composable
 * tree's text and writes the window's picture to app/target/start/screen.png. Its name keeps it out
 * of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class], qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @BeforeClass @JvmStatic fun backend() = AppStart.startBackend()
        @AfterClass @JvmStatic fun stop() = AppStart.stopBackend()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivityCompose>()

    @Test
    fun start() {
        AppStart.device()
        AppStart.network()
        AppStart.idleUntil(15_000) { AppStart.route().let { it != null && it != "splash" } }
        compose.waitForIdle()
        println("=== kiozk: started against ${AppStart.server.baseUrl()}; screen \"${AppStart.route()}\"")
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        val file = AppStart.screenshot(compose.activityRule.scenario, File("target/start/screen.png"))
        println("=== screenshot: ${file.absolutePath}")
    }
}
