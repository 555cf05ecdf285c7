/*
 * Wraps composable content so that on tablets, as flagged by the boolean resource, it is drawn
 * inside a size-capped box over a full-screen area, while other devices get the content unchanged.
 * ScreenModifier centers the content over a dimmed cover. PlayerModifier anchors it bottom-start
 * with a 32dp start inset and no cover. Clicks on the surrounding area are passed to outsideClick
 * through noRippleClickable.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import ru.melvono.kiozk.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.noRippleClickable

@Composable
fun ScreenModifier(maxScreenHeight: Dp = 550.dp, maxScreenWidth: Dp = 400.dp, outsideClick: () -> Unit = {}, composable: @Composable () -> Unit) {
    val config = LocalConfiguration.current

    // The cap is the smaller of screen height minus 30dp and maxScreenHeight; an 800dp-tall screen
    // gives min(770, 550) = 550dp.
    val screenHeight = min(config.screenHeightDp.dp - 30.dp, maxScreenHeight)

    // Keeps a 64dp margin: a 360dp-wide screen gives min(296, 400) = 296dp.
    val screenWidth = min(config.screenWidthDp.dp - 64.dp, maxScreenWidth)

    if (booleanResource(R.bool.tablet)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ViewsModule.colors.darkCover)
                .noRippleClickable { outsideClick() },
            contentAlignment = Alignment.Center
        ) {
            // min = 0.dp lets content shrink to its own size up to the caps.
            Box(modifier = Modifier
                .widthIn(min = 0.dp, max = screenWidth)
                .heightIn(min = 0.dp, max = screenHeight), contentAlignment = Alignment.TopStart) {
                composable()
            }
        }
    } else {
        // Non-tablet devices ignore outsideClick and the size caps.
        composable()
    }
}

@Composable
fun PlayerModifier(outsideClick: (() -> Unit)? = null, composable: @Composable () -> Unit) {
    if (booleanResource(R.bool.tablet)) {
        val config = LocalConfiguration.current

        val screenHeight = min(config.screenHeightDp.dp, 600.dp)

        // A 1280dp-wide screen gives min(1216, 320) = 320dp.
        val screenWidth = min(config.screenWidthDp.dp - 64.dp, 320.dp)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 32.dp)
                .let {
                    // With no callback the outer Box gets no click modifier.
                    if (outsideClick != null) {
                        it.noRippleClickable { outsideClick() }
                    } else {
                        it
                    }
                },
            contentAlignment = Alignment.BottomStart
        ) {
            Box(modifier = Modifier
                .widthIn(min = 0.dp, max = screenWidth)
                .heightIn(min = 0.dp, max = screenHeight), contentAlignment = Alignment.TopStart) {
                composable()
            }
        }
    } else {
        // As in ScreenModifier, non-tablet devices get the content with no box or click handling.
        composable()
    }
}
