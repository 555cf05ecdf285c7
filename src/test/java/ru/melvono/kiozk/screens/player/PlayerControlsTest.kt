/*
 * Renders SpeedPopupMenu on its own and checks that a speed is an index into its label list. Index
 * 3 shows 1.75x, tapping 2.5x reports index 5, there is no 3x label, and an index with no label
 * shows 1.0x.
 */
package ru.melvono.kiozk.screens.player

import android.app.Application
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher

/** The speed menu of the player: speeds are indexes into the labels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerControlsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun speedMenuShowsTheLabelOfTheIndexAndReportsTheIndexChosen() {
        val chosen = mutableListOf<Int>()
        // The first tap, on the current label, reports nothing; only the tap on 2.5x is reported,
        // as index 5.
        rule.setContent { SpeedPopupMenu(androidx.compose.ui.Modifier, 3) { chosen += it } }
        rule.onNodeWithText("1.75x").performClick()
        rule.onNodeWithText("2.5x").performClick()
        assertEquals(listOf(5), chosen)
        rule.onNodeWithText("3x").assertDoesNotExist()
    }

    @Test
    fun anUnknownSpeedIndexShowsTheNormalSpeed() {
        // Index 9 has no label, so the menu shows 1.0x instead.
        rule.setContent { SpeedPopupMenu(androidx.compose.ui.Modifier, 9) {} }
        rule.onNodeWithText("1.0x").assertExists()
    }
}
