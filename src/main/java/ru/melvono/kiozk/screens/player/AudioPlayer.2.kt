package ru.melvono.kiozk.screens.player

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.utils.SizeUtils
import ru.melvono.kiozk.views.common.noRippleClickable

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AudioPlayerInternal(
    viewModel: AudioPlayerViewModel,
    maxHeight: Dp?,
    maxWidth: Dp?
) {

    val context = LocalContext.current
    val statusBarDp = LocalDensity.current.run { SizeUtils.getStatusBarHeight(context).toDp() }
    val config: Configuration = LocalConfiguration.current

    val height = maxHeight ?: (config.screenHeightDp.dp + statusBarDp)
    val playerUI by viewModel.playerUIState.collectAsState()

    val bottomNavHidePx = if (playerUI.isReaderOpened) 64 else 120

    val coroutineScope = rememberCoroutineScope()
    val swipeableState =
        rememberSwipeableState(initialValue = 0)
    // The travel distance leaves room for the bottom navigation, which is 64 or 120 dp.
    val heightPx = LocalDensity.current.run { (height - bottomNavHidePx.dp).toPx() }
    val hideControls by remember {
        derivedStateOf {
            // This is true within the top 10% of travel, near full screen. Panel taps are ignored
            // then.
            swipeableState.offset.value / heightPx < 0.1f
        }
    }
    // Panel becomes visible only in the last third of the way down
    val alphaPercentage by remember {
        derivedStateOf {
            val value =
                (((swipeableState.offset.value / heightPx) * 3) - 2)
                    .coerceAtMost(1f)
                    .coerceAtLeast(0f)
            value
        }
    }

    // Offset 0 shows the full-screen player, heightPx leaves only the panel
    val anchors = mapOf(
        0f to 0,
        heightPx to 1
    )
    val panelInteractionSource = MutableInteractionSource()

    val swipeModifier = Modifier.swipeable(
        state = swipeableState,
        anchors = anchors,
        orientation = Orientation.Vertical,
        interactionSource = panelInteractionSource,
        thresholds = { _, _ -> FractionalThreshold(0.5f) },
        velocityThreshold = Dp.Infinity
    )
    // The panel takes drags only when the player is not fully expanded. The exact comparison holds
    // only at the anchor.
    val panelBottomIconsModifier = if (swipeableState.offset.value / heightPx == 0f) {
        Modifier
    } else {
        swipeModifier
    }

    // When fully collapsed, the full-screen part drops to zero height so it stops catching
    // touches. The empty click handler keeps taps from reaching the content underneath.
    val playerFullscreenModifier = if (swipeableState.offset.value / heightPx == 1f) {
        Modifier.height(0.dp)
    } else {
        swipeModifier
            .fillMaxSize()
            .noRippleClickable { }
    }
    val cardModifier = Modifier
        .graphicsLayer {
            translationY = swipeableState.offset.value
        }
        .fillMaxWidth()
        .height(height)
    Box(
        modifier = cardModifier,
        contentAlignment = Alignment.TopStart
    ) {
        PlayerFullscreen(
            modifier = playerFullscreenModifier.alpha(1f - alphaPercentage),
            state = swipeableState,
            statusBarDp,
            model = viewModel,
            maxWidth = maxWidth
        )
        PlayerPanel(
            modifier = panelBottomIconsModifier.noRippleClickable {
                if (!hideControls) {
                    coroutineScope.launch {
                        swipeableState.animateTo(0)
                    }
                }
            }.alpha(alphaPercentage),
            hideControls,
            model = viewModel
        )
    }

    // Back collapses to the panel only while the player is at or heading to full screen.
    BackHandler(enabled = (swipeableState.targetValue == 0)) {
        coroutineScope.launch {
            swipeableState.snapTo(1)
        }
    }

    // The initial value is 0, but this snaps to 1 once on first composition, so the player opens
    // collapsed to the panel.
    LaunchedEffect(key1 = true) {
        swipeableState.snapTo(1)
    }

}
