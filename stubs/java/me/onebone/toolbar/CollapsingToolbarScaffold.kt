// Stand-in for the collapsing-toolbar library (me.onebone:toolbar-compose 2.3.x, package me.onebone.toolbar),
// which is not served here: a small working Compose replacement with the members the screens call only.
package me.onebone.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/** How the toolbar answers the body's scrolling. */
enum class ScrollStrategy {
	/** Scrolling up first collapses the toolbar, then moves it out of view; scrolling down brings it back first. */
	EnterAlways
}

/** Scope of the scaffold's body. */
interface CollapsingToolbarScaffoldScope

private object CollapsingToolbarScaffoldScopeInstance : CollapsingToolbarScaffoldScope

/**
 * The toolbar's collapse ([height] between its smallest and its largest child) and how far the toolbar is moved up
 * out of view ([offsetY], 0 down to -height).
 */
@Stable
class CollapsingToolbarScaffoldState internal constructor() {
	internal var minHeight by mutableIntStateOf(0)
	internal var maxHeight by mutableIntStateOf(Int.MAX_VALUE)
	internal var height by mutableIntStateOf(Int.MAX_VALUE)
	internal var offsetY by mutableIntStateOf(0)

	/** 1 when the toolbar is fully expanded, 0 when collapsed. */
	internal val progress: Float
		get() = if (maxHeight <= minHeight) 1f
		else ((height - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

	/** Moves the toolbar's height by [delta] within its bounds; returns the part taken. */
	private fun resize(delta: Float): Float {
		val current = height.coerceIn(minHeight, maxHeight)
		val target = (current + delta.roundToInt()).coerceIn(minHeight, maxHeight)
		height = target
		return (target - current).toFloat()
	}

	/** Moves the toolbar out of (delta < 0) or into (delta > 0) view; returns the part taken. */
	private fun move(delta: Float): Float {
		val target = (offsetY + delta.roundToInt()).coerceIn(-height.coerceIn(minHeight, maxHeight), 0)
		val taken = target - offsetY
		offsetY = target
		return taken.toFloat()
	}

	/** [ScrollStrategy.EnterAlways]: a scroll of [dy] pixels (negative: the body's content goes up). */
	internal fun enterAlways(dy: Float): Float =
		if (dy < 0) {
			val collapsed = resize(dy)
			collapsed + move(dy - collapsed)
		} else {
			val entered = move(dy)
			entered + resize(dy - entered)
		}
}

@Composable
fun rememberCollapsingToolbarScaffoldState(): CollapsingToolbarScaffoldState =
	remember { CollapsingToolbarScaffoldState() }

/**
 * A [toolbar] above a [body] that takes the rest of the height. The body's scrolling collapses and moves the toolbar
 * as [scrollStrategy] says before the body scrolls itself.
 */
@Composable
fun CollapsingToolbarScaffold(
	modifier: Modifier,
	state: CollapsingToolbarScaffoldState,
	scrollStrategy: ScrollStrategy,
	toolbar: @Composable CollapsingToolbarScope.() -> Unit,
	body: @Composable CollapsingToolbarScaffoldScope.() -> Unit,
) {
	val connection = remember(state, scrollStrategy) {
		object : NestedScrollConnection {
			override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
				when (scrollStrategy) {
					ScrollStrategy.EnterAlways -> Offset(0f, state.enterAlways(available.y))
				}
		}
	}
	Layout(
		modifier = modifier.nestedScroll(connection),
		content = {
			CollapsingToolbar(state, toolbar)
			Box { CollapsingToolbarScaffoldScopeInstance.body() }
		},
	) { measurables, constraints ->
		val loose = constraints.copy(minWidth = 0, minHeight = 0)
		val toolbarPlaceable = measurables[0].measure(loose.copy(maxHeight = Constraints.Infinity))
		val top = (toolbarPlaceable.height + state.offsetY).coerceAtLeast(0)
		val bodyMax = if (constraints.hasBoundedHeight) (constraints.maxHeight - top).coerceAtLeast(0) else Constraints.Infinity
		val bodyPlaceable = measurables[1].measure(
			constraints.copy(minHeight = (constraints.minHeight - top).coerceAtLeast(0).coerceAtMost(bodyMax), maxHeight = bodyMax)
		)
		val width = maxOf(toolbarPlaceable.width, bodyPlaceable.width).coerceIn(constraints.minWidth, constraints.maxWidth)
		val height = (top + bodyPlaceable.height).coerceIn(constraints.minHeight, constraints.maxHeight)
		layout(width, height) {
			bodyPlaceable.place(0, top)
			toolbarPlaceable.place(0, state.offsetY)
		}
	}
}
