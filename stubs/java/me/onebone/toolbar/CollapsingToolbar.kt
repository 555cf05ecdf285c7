// Stand-in for the collapsing-toolbar library (me.onebone:toolbar-compose 2.3.x, package me.onebone.toolbar),
// which is not served here: a small working Compose replacement with the members the screens call only.
package me.onebone.toolbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.lerp

/** Scope of the toolbar's content. */
interface CollapsingToolbarScope {
	/** Places the child at [whenExpanded] in the toolbar while it is expanded, moving to [whenCollapsed] as it collapses. */
	fun Modifier.road(whenCollapsed: Alignment, whenExpanded: Alignment): Modifier = this.then(RoadData(whenCollapsed, whenExpanded))
}

private object CollapsingToolbarScopeInstance : CollapsingToolbarScope

private class RoadData(val whenCollapsed: Alignment, val whenExpanded: Alignment) : ParentDataModifier {
	override fun Density.modifyParentData(parentData: Any?): Any = this@RoadData
}

/**
 * The toolbar: its children stacked, its height between the smallest and the largest child's as [state] has it;
 * a child with a road moves between its two alignments, the others stay at the top start.
 */
@Composable
internal fun CollapsingToolbar(state: CollapsingToolbarScaffoldState, content: @Composable CollapsingToolbarScope.() -> Unit) {
	Layout(
		modifier = Modifier.clipToBounds(),
		content = { CollapsingToolbarScopeInstance.content() },
	) { measurables, constraints ->
		val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
		state.minHeight = placeables.minOfOrNull { it.height } ?: 0
		state.maxHeight = placeables.maxOfOrNull { it.height } ?: 0
		val height = state.height.coerceIn(state.minHeight, state.maxHeight).coerceIn(constraints.minHeight, constraints.maxHeight)
		val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
		val progress = state.progress
		layout(width, height) {
			placeables.forEachIndexed { i, placeable ->
				val road = measurables[i].parentData as? RoadData
				if (road == null) placeable.place(0, 0)
				else {
					val space = IntSize(width, height)
					val size = IntSize(placeable.width, placeable.height)
					val collapsed = road.whenCollapsed.align(size, space, layoutDirection)
					val expanded = road.whenExpanded.align(size, space, layoutDirection)
					placeable.place(IntOffset(lerp(collapsed.x, expanded.x, progress), lerp(collapsed.y, expanded.y, progress)))
				}
			}
		}
	}
}
