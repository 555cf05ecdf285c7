/*
 * Fixed list layouts, each pairing an orientation with a column count, where anything not given
 * defaults to horizontal with one column.
 */
package ru.melvono.kiozk.views.content.article

sealed class ListUIState(
    val orientation: ListOrientation = ListOrientation.HORIZONTAL,
    val columnCount: Int = 1,
) {
    /**
     * HorizontalPortrait keeps both defaults.
     */
    object HorizontalPortrait : ListUIState()
    object HorizontalLandscape : ListUIState(columnCount = 2)
    object VerticalPortraitLines : ListUIState(orientation = ListOrientation.VERTICAL)
    object VerticalLandscapeLines : ListUIState(
        orientation = ListOrientation.VERTICAL,
        columnCount = 2
    )
    /**
     * VerticalPhoneCells has the same values as VerticalLandscapeLines, so the two objects differ
     * only by type.
     */
    object VerticalPhoneCells : ListUIState(
        orientation = ListOrientation.VERTICAL,
        columnCount = 2
    )
    object VerticalTabletPortraitCells : ListUIState(
        orientation = ListOrientation.VERTICAL,
        columnCount = 4
    )
    object VerticalTabletLandscapeCells : ListUIState(
        orientation = ListOrientation.VERTICAL,
        columnCount = 6
    )
}
