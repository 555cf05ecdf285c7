/*
 * Draws the body of a settings-change dialog as one column: an optional centred title, the
 * caller's content, then an optional filled button for the positive action and an optional plain
 * text link for the negative one. The parts are held as constructor values and drawn when the
 * instance is invoked as a composable, so it must be called during composition.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.TextStyleProvider
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.noRippleClickable

internal class SettingsChangeDialogBody(
  private val title: String?,
  private val content: @Composable () -> Unit,
  private val onPositiveClick: DialogButton?,
  private val onNegativeClick: DialogButton?,
  private val styleProvider: TextStyleProvider,
) {

  @Composable
  operator fun invoke() {
    // The column grows with its content up to 400dp and is held at that height beyond it; it does
    // not scroll by itself.
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .heightIn(min = 0.dp, max = 400.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      title?.let {
        Text(
          text = it,
          modifier = Modifier
            .padding(vertical = 16.dp)
            .wrapContentSize(),
          color = ViewsModule.colors.white75Color,
          fontSize = 14.sp,
          textAlign = TextAlign.Center,
          style = styleProvider.regular
        )
      }
      content()

      // This gap is always drawn, even when neither button is given.
      Spacer(modifier = Modifier.height(16.dp))

      onPositiveClick?.let {
        CoreButton(
          text = it.text,
          onClick = it.click,
          fontSize = 18.sp,
          height = 40
        )

        // Inside the let, so this gap appears only when the positive button does.
        Spacer(modifier = Modifier.height(16.dp))
      }

      onNegativeClick?.let {
        // Padding follows the click modifier, so the 16dp below the text is also tappable.
        Text(
          text = it.text,
          modifier = Modifier
            .noRippleClickable { it.click() }
            .padding(bottom = 16.dp),
          color = ViewsModule.colors.white75Color,
          fontSize = 14.sp,
          style = styleProvider.regular
        )
      }
    }
  }
}
