/*
 * Composes the podcast AnimatedButton with an animated vector drawable under a hand-driven clock,
 * and counts how many times its end callback fires.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.views.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnimatedButtonTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun playsTheAnimatedVectorAndReportsItsEnd() {
        var ended = 0
        // With auto-advance off, the animation moves only when the test advances the clock, so the
        // count can be checked partway through.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            AnimatedButton(R.drawable.avd_playtopause_anim, Modifier.size(24.dp), { ended++ }, Color.White)
        }
        // After one frame the animation has started but not finished, so the callback has not run.
        rule.mainClock.advanceTimeByFrame()
        assertEquals(0, ended)
        // Five seconds covers the whole animation. The count of exactly 1 shows the callback ran
        // once and the animation did not repeat.
        rule.mainClock.advanceTimeBy(5_000)
        assertEquals(1, ended)
    }
}
