/*
 * Shows a modal dialog whose content moves upward while the soft keyboard is open.
 * ImeDialogListener owns the Dialog window, a full-screen Column that acts as a tappable backdrop,
 * and an animated bottom padding driven by keyboardAsState. CustomDialog places a card inside it
 * with an optional title, optional body text and a row of action labels. The dialog is dismissed
 * by the back button or by a tap on the backdrop, both of which call the onDismiss passed in.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import ru.melvono.kiozk.views.ViewsModule

/**
 * Runs for 400 ms after a 300 ms delay, so the lift finishes 700 ms after the keyboard state
 * changes, and it slows down toward the end.
 */
fun keyboardTween(): TweenSpec<Float> = tween(400, 300, LinearOutSlowInEasing)

@Composable
fun ImeDialogListener(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    val keyboard = keyboardAsState()
    // Animates toward 1 when the keyboard is Opened and toward 0 for any other Keyboard value.
    val percentage = animateFloatAsState(if (keyboard.value == Keyboard.Opened) 1f else 0f, keyboardTween())

    // usePlatformDefaultWidth = false lets the Column span the whole window instead of the default
    // dialog width, so taps anywhere around the content reach its dismiss handler.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // Bottom padding is percentage × 200 dp, so it is 100 dp halfway through the animation and
        // 200 dp when fully open. Because the content is centered in the space that remains, its
        // center rises by half the padding, which is 100 dp when the keyboard is open.
        Column(
            modifier = Modifier
                .noRippleClickable { onDismiss.invoke() }
                .fillMaxSize()
                // Lift the content above the keyboard while it is open
                .padding(bottom = (percentage.value * 200).dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content.invoke()
        }
    }
}

/**
 * Action clicks run only their own action and never call onDismiss, so an action that should close
 * the dialog must do so itself.
 */
@Composable
fun CustomDialog(
    title: String? = null,
    text: String? = null,
    onDismiss: () -> Unit = {},
    backgroundColor: Color = ViewsModule.colors.mainDarkColor,
    textColor: Color = Color.White,
    dialogActions: List<DialogAction> = emptyList()
) {
    ImeDialogListener(onDismiss) {
        // The empty click handler makes taps on the card land here instead of on the backdrop, so
        // they do not dismiss the dialog.
        Card(
            modifier = Modifier
                .noRippleClickable { }
                .widthIn(0.dp, 300.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = backgroundColor
        ) {
            // The card is at most 300 dp wide and its column at most 400 dp tall. Longer text is
            // cut off by EllipsisText's maxLines, which is 5 for the title and 10 for the body.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .heightIn(0.dp, 400.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                title?.let {
                    EllipsisText(
                        it,
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = textColor,
                        fontSize = 18.sp,
                        maxLines = 5
                    )
                }
                // This spacer and the one after the body are drawn even when title or text is
                // null, so a dialog with neither still has 40 dp of spacing around the action row.
                Spacer(modifier = Modifier.height(16.dp))
                text?.let {
                    EllipsisText(
                        it,
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = textColor,
                        fontSize = 14.sp,
                        maxLines = 10
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Labels are right-aligned and shown in list order. An empty list leaves the
                    // row with no children.
                    dialogActions.forEach {
                        EllipsisText(
                            text = it.label.uppercase(),
                            modifier = Modifier
                                .wrapContentSize()
                                .clickable { it.action() }
                                .padding(8.dp),
                            color = it.color,
                            style = ViewsModule.textStyleProvider.bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}
