/*
 * Builds top bars with Jetpack Compose: a fixed 56 dp navigation bar with a logo or a back/close
 * button, a centred one-line title and trailing icon actions, and two containers that slide a top
 * bar out of view as content scrolls. NavAppBar lays out BackButton and ActionButton, and each
 * TopBarButton supplies an icon, a description resource and an action to run on tap.
 * ScrollableTopBarContainer tracks the bar offset inside its own nested-scroll connection.
 * ScrollableOnlyTopBarContainer and TopBarCalculations fetch a connection by id through
 * ScrollConnection.get and let a collect job move the bar. Both containers pass content a top
 * padding in dp and the connection, so content can join the same nested scroll.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import ru.melvono.kiozk.views.ViewsModule

@Composable
fun NavAppBar(
    showLabel: Boolean = false,
    backItem: TopBarButton? = null,
    items: List<TopBarButton> = listOf(),
    title: String? = null,
    modifier: Modifier = Modifier,
    closeItem: TopBarButton? = null,
    menuItem: @Composable (() -> Unit)? = null,
    showBack: Boolean = true,
    backgroundColor: Color = ViewsModule.colors.mainDarkColor
) {
    val textStyleProvider = ViewsModule.textStyleProvider

    Row(
        modifier = modifier
            .height(56.dp)
            .fillMaxWidth()
            // Taps on the bar are consumed without a ripple
            .noRippleClickable {}
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // When showLabel is true the logo takes the leading slot, and backItem, closeItem and
        // showBack have no effect.
        if (showLabel) {
            Image(
                painter = painterResource(ViewsModule.logoId),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 16.dp)
                    .height(32.dp)
                    .wrapContentWidth(),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Inside
            )
        } else {
            BackButton(backItem = backItem, closeItem = closeItem, showBack = showBack)

        }
        // weight(1f) gives the title whatever width the leading slot and the trailing actions
        // leave, so more action items mean less room before EllipsisText cuts the title to one
        // line.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxSize()
                .weight(1f)
                .padding(bottom = 2.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (title != null)
                EllipsisText(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = Color.White,
                    fontSize = 18.sp,
                    maxLines = 1,
                    style = textStyleProvider.regular
                )
        }

        // Actions are drawn in list order, and menuItem always goes last at the far end of the
        // bar.
        items.forEach {
            ActionButton(it)
        }
        menuItem?.invoke()

    }

}

@Composable
fun BackButton(
    backItem: TopBarButton? = null,
    closeItem: TopBarButton? = null,
    showBack: Boolean = true
) {
    // With neither button given, a 32 dp spacer still keeps the title away from the start edge.
    if (backItem == null && closeItem == null)
        Spacer(Modifier.size(32.dp))
    else
        Box(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(56.dp),
            contentAlignment = Alignment.Center
        ) {
            // backItem shows while showBack is true and closeItem while it is false. Both sit
            // centred in the same 56 dp box. The fade-in delay (300 ms) equals the fade-out
            // duration (300 ms), so when showBack flips the old icon has fully faded before the
            // new one starts, and the two never show together.
            if (backItem != null) {
                AnimatedVisibility(
                    visible = showBack,
                    enter = fadeIn(
                        animationSpec = tween(
                            durationMillis = 300,
                            delayMillis = 300,
                            easing = LinearEasing
                        )
                    ),
                    exit = fadeOut(
                        animationSpec = tween(
                            durationMillis = 300,
                            delayMillis = 0,
                            easing = LinearEasing
                        )
                    )
                ) {
                    ActionButton(backItem)
                }
            }
            if (closeItem != null) {
                AnimatedVisibility(
                    visible = !showBack,
                    enter = fadeIn(
                        animationSpec = tween(
                            durationMillis = 300,
                            delayMillis = 300,
                            easing = LinearEasing
                        )
                    ),
                    exit = fadeOut(
                        animationSpec = tween(
                            durationMillis = 300,
                            delayMillis = 0,
                            easing = LinearEasing
                        )
                    )
                ) {
                    ActionButton(closeItem)
                }
            }
        }
}

@Composable
fun ActionButton(item: TopBarButton) {
    // The 48 dp box is the tap area around the 24 dp icon, and tapping runs item.action without a
    // ripple.
    Box(
        modifier = Modifier
            .size(48.dp)
            .noRippleClickable { item.action() },
        contentAlignment = Alignment.Center,

        ) {
        Image(
            painter = painterResource(item.imageResourceId),
            contentDescription = getStringResource(item.resourceId),
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }

}


@Composable
fun ScrollableTopBarContainer(
    topBar: @Composable (Modifier) -> Unit = {},
    topBarHeight: Dp = 48.dp,
    content: @Composable (Dp, NestedScrollConnection) -> Unit,

    ) {
    val topBarHeightPx = with(LocalDensity.current) { topBarHeight.roundToPx() }
    // Offset in pixels: 0 means the bar is fully shown, and -topBarHeightPx means it is fully
    // hidden.
    val topBarOffsetHeightPx = remember { mutableStateOf(0f) }
    // The connection is remembered without keys, so its clamp range keeps the pixel height from
    // the first composition.
    val connection = remember {
        object : NestedScrollConnection {
            // Moves the top bar with the scroll, keeping it between fully shown and fully hidden
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = topBarOffsetHeightPx.value + delta
                // Example at density 2 with a 48 dp bar (96 px): from 0, a delta of -30 gives -30,
                // a further -80 clamps to -96, and a later +200 clamps back to 0.
                topBarOffsetHeightPx.value = newOffset.coerceIn(-topBarHeightPx.toFloat(), 0f)
                // Returning zero consumes nothing, so the child still scrolls by the full delta
                // while the bar moves alongside it.
                return Offset.Zero
            }
        }
    }
    // Reading the offset during composition recomposes this container on every change, so the
    // padding handed to content follows the bar.
    val toDp = with(LocalDensity.current) { topBarOffsetHeightPx.value.toDp() }
    Box(
        modifier = defaultScreenModifier.nestedScroll(connection),
        contentAlignment = Alignment.TopStart
    ) {
        // zIndex 8 draws the bar above the content. The graphicsLayer translation reads the offset
        // while drawing, so the bar slides without a new layout.
        Box(
            modifier = Modifier
                .zIndex(8f)
                .graphicsLayer {
                    translationY = topBarOffsetHeightPx.value
                },
            contentAlignment = Alignment.TopStart
        ) {
            topBar(Modifier)
        }

        // Padding is the visible part of the bar. Example at density 2: an offset of -30 px is -15
        // dp, so 48 - 15 = 33 dp. max keeps the value from going below 0 dp.
        content(
            max(0.dp, toDp + topBarHeight),
            connection
        )


    }

}

@Composable
fun ScrollableOnlyTopBarContainer(
    topBar: @Composable (Modifier) -> Unit = {},
    topBarHeight: Dp = 48.dp,
    content: @Composable (Dp, NestedScrollConnection) -> Unit,
    scrollConnectionId: String) {
    val topBarHeightPx = with(LocalDensity.current) { topBarHeight.roundToPx() }
    // TopBarCalculations calls ScrollConnection.get with the same id and pixel height. The scroll
    // handler and the bar work on the same connection only when both get that same connection
    // back.
    val connection = ScrollConnection.get(scrollConnectionId, topBarHeightPx.toFloat())
    Box(
        modifier = defaultScreenModifier.nestedScroll(connection),
        contentAlignment = Alignment.TopStart
    ) {
        TopBarCalculations(topBar, scrollConnectionId, topBarHeightPx.toFloat())

        // Unlike ScrollableTopBarContainer, content always gets the full bar height as padding,
        // even while the bar is partly hidden.
        content(
            max(0.dp, topBarHeight),
            connection
        )


    }

}

@Composable
private fun TopBarCalculations(
    topBar: @Composable (Modifier) -> Unit = {},
    scrollConnectionId: String,
    topHeight: Float
) {
    val connection = ScrollConnection.get(scrollConnectionId, topHeight)
    val coroutineScope = rememberCoroutineScope()
    // The translation starts at 0, with the bar fully shown, until the collect job updates it.
    val state = remember { mutableStateOf(0f) }
    Box(
        modifier = Modifier
            .zIndex(8f)
            .graphicsLayer {
                translationY = state.value
            },
        contentAlignment = Alignment.TopStart
    ) {
        topBar(Modifier)
    }
    // Keeps the bar offset in sync with the shared scroll connection
    LaunchedEffect(key1 = true) {
        // The job runs in the scope from rememberCoroutineScope and lasts until this composable
        // leaves composition. Because the effect key is constant, the job keeps the connection
        // captured on the first composition, even if scrollConnectionId or topHeight change later.
        coroutineScope.launch {
            TopBarCalculationsCollectJob(connection, state).invoke(this)
        }
    }
}
