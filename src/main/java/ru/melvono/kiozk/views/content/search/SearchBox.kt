/*
 * Builds a full-screen search overlay in Compose, driven by one SearchBoxViewModel. SearchBox
 * shows the overlay while state.visible is true, and a dimming backdrop slides in while
 * state.active is true. A query row and a suggestion list sit at the top. Each part collects the
 * same state flow, so typing, clearing and picking a suggestion all go back through the view
 * model. Every submit calls navigate with the text first and openSearchResults second, whether it
 * comes from the keyboard search action, a typed line break or a tapped suggestion.
 */
package ru.melvono.kiozk.views.content.search

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.clickable
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.IndicatorNoPaddingTextField
import ru.melvono.kiozk.views.common.noRippleClickable

@Composable
fun SearchBox(
  viewModel: SearchBoxViewModel,
  navigate: (String) -> Unit,
  navigateBack: () -> Unit
) {
  // collectAsState turns the view model's flow into Compose state, so each new emission recomposes
  // this overlay with the latest visible and active flags.
  val state by viewModel.state.collectAsState()
  AnimatedVisibility(
    visible = state.visible,
    modifier = Modifier.fillMaxSize(),
    enter = fadeIn(tween(300, easing = LinearEasing)),
    exit = fadeOut(tween(300, easing = LinearEasing))
  ) {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.TopStart
    ) {
      // The offset lambda returns minus the full height, so the backdrop slides down from above
      // the screen and leaves back upward.
      AnimatedVisibility(
        visible = state.active,
        modifier = Modifier.fillMaxSize(),
        enter = slideInVertically(tween(300, easing = LinearEasing)) { -it },
        exit = slideOutVertically(tween(300, easing = LinearEasing)) { -it },
      ) {
        // The backdrop is placed before the Column, so it is drawn beneath the query row and list.
        // Only taps outside them reach it, and those call navigateBack.
        Box(Modifier
          .fillMaxSize()
          .background(ViewsModule.colors.darkCover)
          .noRippleClickable { navigateBack() }
        )
      }

      Column(
        modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        SearchTextField(viewModel, navigate, navigateBack)
        SearchList(viewModel, navigate)
      }
    }
    // BackHandler sits inside the outer AnimatedVisibility content, so it only intercepts Back
    // while that content is composed, which includes the fade-out.
    BackHandler { navigateBack() }
  }
}

@Composable
fun SearchTextField(
  viewModel: SearchBoxViewModel,
  navigate: (String) -> Unit,
  navigateBack: () -> Unit
) {
  val state by viewModel.state.collectAsState()
  val textStyleProvider = ViewsModule.textStyleProvider
  // The same 56 dp serves as the row height and as the side of both square icon boxes, so each
  // icon's tap area fills the row's full height.
  val height = 56.dp
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .height(height)
      .background(ViewsModule.colors.mainDarkColor),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Box(
      modifier = Modifier
        .padding(end = 8.dp)
        .size(height)
        .noRippleClickable { navigateBack() },
      contentAlignment = Alignment.Center
    ) {
      Image(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = "",
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(Color.White)
      )
    }
    IndicatorNoPaddingTextField(
      value = state.currentValue,
      onValueChange = {
        if (it.isEmpty()) {
          // An empty value clears the search instead of starting an autocomplete for an empty
          // query.
          viewModel.clear()
        } else if (it.contains("\n")) {
          // A typed line break submits the current query
          navigate(state.currentValue)
          // This passes state.currentValue, the text from before this edit, so the line break is
          // never sent. For example, typing Enter after "cats" gives "cats\n" here, but "cats" is
          // what gets submitted.
          viewModel.openSearchResults(state.currentValue)
        } else {
          // Any other non-empty edit without a line break goes to launchNewAutocompleteSearch.
          viewModel.launchNewAutocompleteSearch(it)
        }
      },
      modifier = Modifier
        .fillMaxWidth()
        .height(40.dp)
        .weight(1f)
        .noRippleClickable { viewModel.activate() },
      textStyle = textStyleProvider.regular.copy(
        fontSize = 16.sp,
        color = Color.White
      ),
      keyboardOptions = KeyboardOptions(
        imeAction = ImeAction.Search
      ),
      keyboardActions = KeyboardActions(
        onSearch = {
          navigate(state.currentValue)
          viewModel.openSearchResults(state.currentValue)
        }),
      maxLines = 1,
      colors = TextFieldDefaults.textFieldColors(
        textColor = Color.White,
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = ViewsModule.colors.mainThemeColor,
        unfocusedIndicatorColor = ViewsModule.colors.white75Color,
      )
    )
    // The cross icon calls the same clear() as deleting all of the text.
    Box(
      modifier = Modifier
        .padding(start = 8.dp)
        .size(height)
        .noRippleClickable { viewModel.clear() },
      contentAlignment = Alignment.Center
    ) {
      Image(
        painter = painterResource(id = R.drawable.ic_cross),
        contentDescription = "",
        modifier = Modifier.size(24.dp),
        colorFilter = ColorFilter.tint(Color.White)
      )
    }
  }
}

@Composable
fun SearchList(viewModel: SearchBoxViewModel, navigate: (String) -> Unit) {
  val state by viewModel.state.collectAsState()
  // heightIn caps the list at 400 dp, and entries beyond that height scroll inside it.
  LazyColumn(
    modifier = Modifier
      .fillMaxWidth()
      .heightIn(0.dp, 400.dp)
  ) {
    // Each entry of state.data becomes one row. Tapping a row runs the same
    // navigate-then-openSearchResults order as a keyboard submit, but uses the row's own text.
    items(state.data) { text ->
      EllipsisText(
        text = text,
        modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .background(ViewsModule.colors.mainDarkColor)
          .clickable {
            navigate(text)
            viewModel.openSearchResults(text)
          }
          .padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color.White,
      )
    }
  }
}
