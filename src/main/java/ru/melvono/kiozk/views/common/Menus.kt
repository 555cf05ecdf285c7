/*
 * Two Compose dropdown menus that share one look and one tap sequence. ReaderPopupMenu draws each
 * ReaderPopupMenuItem either as one tappable row or as a label beside a two-segment toggle.
 * ItemsPopupMenu draws plain strings whose click callbacks are matched to them by list index. Both
 * draw nothing when given an empty list. On every tap, both call onDismiss before the item's own
 * callback. The caller owns visibility through showMenu, and colours and text style come from
 * ViewsModule.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.ViewsModule

/**
 * Each item's isButton chooses its layout. Its nullable checked value decides the highlight: true
 * highlights a button row's title or the left segment, false highlights the right segment, and
 * null highlights nothing.
 */
@Composable
fun ReaderPopupMenu(
    menuItems: List<ReaderPopupMenuItem>,
    showMenu: Boolean,
    onDismiss: () -> Unit,
    menuBackgroundColor: Color = Color.White,
    menuTextColor: Color = ViewsModule.colors.mainDarkColor
) {
    // Returning before DropdownMenu means nothing is composed, even when showMenu is true.
    if (menuItems.isEmpty())
        return

    // Each shape rounds only the outer side of its segment. Placed side by side, the left and
    // right 50dp boxes therefore read as a single pill split in the middle.
    val leftDiagram = RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp)
    val rightDiagram = RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp)

    val textStyleProvider = ViewsModule.textStyleProvider

    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .background(menuBackgroundColor)
            .width(250.dp)
    ) {
        // Items are drawn top to bottom in list order, each 45dp tall.
        menuItems.forEach { menuItem ->
            if (menuItem.isButton) {
                // This keeps one interaction source per button row across recompositions, so its
                // ripple state is not rebuilt on every pass.
                val interaction = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .clickable(
                            interactionSource = interaction,
                            indication = ripple(color = ViewsModule.colors.halfGrayColor),
                            onClick = {
                                onDismiss()
                                menuItem.onClick(true)
                            }
                        )
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Only checked == true switches the title to the theme colour; false and null
                    // both use menuTextColor.
                    Text(
                        text = menuItem.title,
                        color = if (menuItem.checked == true) ViewsModule.colors.mainThemeColor else menuTextColor,
                        fontSize = 16.sp,
                        style = textStyleProvider.regular
                    )
                }
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A toggle row's label always uses menuTextColor, because its state is shown
                    // by the segment shading instead.
                    Text(
                        text = menuItem.title,
                        color = menuTextColor,
                        fontSize = 16.sp,
                        style = textStyleProvider.regular
                    )

                    // The weighted spacer takes all leftover row width, which pushes both 50dp
                    // segments against the right edge.
                    Spacer(modifier = Modifier.fillMaxWidth().weight(1f))

                    val interactionLeft = remember { MutableInteractionSource() }
                    // The left segment is shaded when checked is true, and tapping it reports true
                    // to onClick. Tapping it still reports true when it is already selected.
                    Box(
                        modifier = Modifier
                            .width(50.dp)
                            .height(42.dp)
                            .border(1.dp, ViewsModule.colors.white75Color, leftDiagram)
                            .background(
                                if (menuItem.checked == true)
                                    ViewsModule.colors.halfGrayColor
                                else
                                    Color.Transparent,
                                leftDiagram
                            )
                            .clickable(
                                interactionSource = interactionLeft,
                                indication = ripple(color = ViewsModule.colors.halfGrayColor),
                                onClick = {
                                    onDismiss()
                                    menuItem.onClick(true)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null icon1 leaves the segment empty but still clickable.
                        menuItem.icon1?.invoke()
                    }

                    val interactionRight = remember { MutableInteractionSource() }
                    // This mirrors the left segment. It is shaded only when checked is false, and
                    // tapping it reports false. When checked is null, neither segment is shaded.
                    Box(
                        modifier = Modifier
                            .width(50.dp)
                            .height(42.dp)
                            .border(1.dp, ViewsModule.colors.white75Color, rightDiagram)
                            .background(
                                if (menuItem.checked == false)
                                    ViewsModule.colors.halfGrayColor
                                else
                                    Color.Transparent,
                                rightDiagram
                            )
                            .clickable(
                                interactionSource = interactionRight,
                                indication = ripple(color = ViewsModule.colors.halfGrayColor),
                                onClick = {
                                    onDismiss()
                                    menuItem.onClick(false)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        menuItem.icon2?.invoke()
                    }
                }
            }
        }
    }
}

/**
 * Each tap runs onClickCallbacks at the same index as the tapped string. selectItem picks the one
 * row drawn in the theme colour.
 */
@Composable
fun ItemsPopupMenu(
    menuItems: List<String>,
    onClickCallbacks: List<() -> Unit>,
    showMenu: Boolean,
    onDismiss: () -> Unit,
    menuBackgroundColor: Color = Color.White,
    menuTextColor: Color = ViewsModule.colors.mainDarkColor,
    selectItem: Int? = null
) {
    // With no strings, the function returns before DropdownMenu, so showMenu has no effect.
    if (menuItems.isEmpty())
        return

    val textStyleProvider = ViewsModule.textStyleProvider

    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .background(menuBackgroundColor)
            .width(220.dp)
    ) {
        // Rows take their height from the text plus 12dp of vertical padding, unlike the fixed
        // 45dp rows above. onClickCallbacks must be at least as long as menuItems. If it is
        // shorter, tapping a row past its end throws IndexOutOfBoundsException.
        menuItems.forEachIndexed { index, menuItem ->
            val interaction = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(
                        interactionSource = interaction,
                        indication = ripple(color = ViewsModule.colors.halfGrayColor),
                        onClick = {
                            onDismiss()
                            onClickCallbacks[index]()
                        }
                    )
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Only the row at index selectItem is highlighted. A null value, or an index
                // outside 0 until menuItems.size, leaves every row in menuTextColor. For example,
                // selectItem = 2 with three items highlights only the third row.
                Text(
                    text = menuItem,
                    color = if (selectItem != null && index == selectItem) ViewsModule.colors.mainThemeColor else menuTextColor,
                    fontSize = 16.sp,
                    style = textStyleProvider.regular
                )
            }
        }
    }
}
