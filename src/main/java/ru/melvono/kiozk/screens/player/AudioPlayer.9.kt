package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.noRippleClickable

/**
 * speedSelected and the value given to speedSelect are indexes into speedsTexts, not multipliers.
 * A value outside 0..6 leaves no item highlighted.
 */
@Composable
fun SpeedPopupMenu(
    buttonModifier: Modifier,
    speedSelected: Int,
    speedSelect: (Int) -> Unit
) {

    // Remembered per call site, so the menu stays open or closed across recompositions and resets
    // when this composable leaves the tree.
    val menuOpened = remember { mutableStateOf(false) }

    val textStyleProvider = ViewsModule.textStyleProvider

    Box(
        modifier = buttonModifier.noRippleClickable { speedPopupMenuOnClick(menuOpened) },
        contentAlignment = Alignment.TopStart
    ) {

        Text(
            text = getTextFromSpeed(speedSelected),
            modifier = Modifier.fillMaxWidth(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = textStyleProvider.bold
        )

        DropdownMenu(
            expanded = isMenuOpened(menuOpened),
            onDismissRequest = { setMenuOpened(menuOpened, false) },
            modifier = Modifier
                .background(Color.White)
                .width(80.dp),
            offset = DpOffset(80.dp, (-60).dp)
        ) {
            // One item per speed; the selected one is highlighted
            speedsTexts.forEachIndexed { index, speedText ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = rememberRipple(color = ViewsModule.colors.halfGrayColor)
                        ) { speedPopupMenuItemClick(speedSelect, index, menuOpened) }
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = speedText,
                        color = if (index == speedSelected) ViewsModule.colors.mainThemeColor
                        else ViewsModule.colors.halfGrayColor,
                        fontSize = 16.sp,
                        style = textStyleProvider.bold
                    )
                }
            }
        }
    }
}

/**
 * The collapsed button takes its label from PlayerModule.players, not from speedsTexts.
 */
private fun getTextFromSpeed(speed: Int): String {
    return PlayerModule.players.getTextFromSpeed(speed)
}

/**
 * The position of each label is the speed value this menu uses: selection highlighting compares
 * against it and a click passes it to speedSelect, so index 2 means "1.5x". Reordering or
 * inserting entries changes what every stored index means.
 */
val speedsTexts = listOf(
    "1.0x",
    "1.25x",
    "1.5x",
    "1.75x",
    "2.0x",
    "2.5x",
    "3x"
)

private fun isMenuOpened(animationShowMenu: MutableState<Boolean>): Boolean =
    animationShowMenu.value

private fun setMenuOpened(animationShowMenu: MutableState<Boolean>, isShown: Boolean) {
    animationShowMenu.value = isShown
}

/**
 * Tapping the button toggles the menu, so a second tap closes it.
 */
private fun speedPopupMenuOnClick(menuOpenState: MutableState<Boolean>) {
    val isOpened = isMenuOpened(menuOpenState)
    setMenuOpened(menuOpenState, !isOpened)
}

/**
 * The callback runs before the menu closes, so the new index is reported even though the tap also
 * dismisses the popup.
 */
private fun speedPopupMenuItemClick(
    speedSelect: (Int) -> Unit,
    newSpeed: Int,
    menuOpenState: MutableState<Boolean>
) {
    speedSelect(newSpeed)
    setMenuOpened(menuOpenState, false)
}
