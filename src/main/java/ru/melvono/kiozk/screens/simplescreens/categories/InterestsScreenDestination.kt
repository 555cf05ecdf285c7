/*
 * Builds a screen for choosing interests, with two swipeable tabs listing main categories and
 * sources, and a save button below them. Both pages and the save button read the same
 * categoriesScreenState flow from the view model. Row clicks pass an item id to the view model,
 * which owns the selection and the saving. Closing, going back and tapping outside the screen all
 * call navBack.
 */
package ru.melvono.kiozk.screens.simplescreens.categories

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.utils.CustomRadioButtonColors
import ru.melvono.kiozk.screens.utils.ScreenModifier
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource

/**
 * Lays out a top bar, a tab strip, a pager that fills the remaining height and a save button, all
 * padded above the bottom navigation height taken from ViewsModule.
 */
@Composable
fun InterestsScreenDestination(viewModel: InterestsScreenViewModel) {
  val configuration = LocalConfiguration.current
  val isTablet = booleanResource(R.bool.tablet)
  // Half the screen width in dp, so two tabs together span the whole screen on a phone; for
  // example, a 360dp wide screen gives 180dp per tab.
  val screenWidth = configuration.screenWidthDp / 2f
  // Tablets use a fixed 200dp per tab instead of half the screen width.
  val tabWidth = if (isTablet) 200f else screenWidth
  val pagerStates = viewModel.pagerStates
  // The pager state is kept in the view model and created only on first use
  val pagerState = pagerStates.getOrPut("default") { rememberPagerState(0) }
  // The order of these two titles must match the page order in the pager below: index 0 is
  // categories and index 1 is sources.
  val categories = arrayListOf(getStringResource(R.string.categories),
    getStringResource(R.string.sources))
  val navScreenPadding by ViewsModule.getBottomPaddingFlow.collectAsState()

  val categoriesState by viewModel.categoriesScreenState.collectAsState()

  // A click outside the screen content leaves the screen, just like the back and close buttons.
  ScreenModifier(outsideClick = {
    viewModel.navBack()
  }) {
    Column(
      Modifier.background(ViewsModule.colors.mainDarkColor).fillMaxSize()
        .padding(bottom = navScreenPadding.dp + 24.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {

      NavAppBar(
        backItem = TopBarButton.BackItem {
          viewModel.navBack()
        },
        items = emptyList(),
        closeItem = TopBarButton.CloseItem {
          viewModel.navBack()
        },
        showBack = !isTablet,
        title = getStringResource(R.string.choose_interests),
        modifier = Modifier.zIndex(8f)
      )

      CategoryTabs(categories, pagerState, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(), tabWidth.dp)

      HorizontalPager(
        count = 2, state = pagerState,
        modifier = Modifier
          .padding(8.dp)
          .fillMaxSize()
          .weight(1f)
      ) { page ->
        when (page) {
          0 -> {
            CategoriesPage(viewModel)
          }

          else -> {
            SourcesPage(viewModel)
          }
        }
      }

      CoreButton(
        text = getStringResource(R.string.save),
        onClick = {
          if (categoriesState.disabled) return@CoreButton
          viewModel.preventMultipleClicks {
            viewModel.save()
          }
        },
        disabled = categoriesState.disabled,
        height = 42
      )
    }
  }
}

/**
 * Lists every main category as a selectable row, marked selected when its id is in
 * selectedMainCategories, and forwards the clicked id to clickCategory.
 */
@Composable
internal fun CategoriesPage(
  model: InterestsScreenViewModel,
) {
  val state by model.categoriesScreenState.collectAsState()
  LazyColumn(modifier = Modifier.fillMaxSize()) {
    items(state.mainCategories) {
      RadioItem(it.name, state.selectedMainCategories.contains(it.id)) {
        model.clickCategory(it.id)
      }
    }
  }
}

/**
 * Lists every source the same way, checking selectedSources and forwarding the clicked id to
 * clickMagazine.
 */
@Composable
internal fun SourcesPage(
  model: InterestsScreenViewModel,
) {
  val state by model.categoriesScreenState.collectAsState()
  LazyColumn(modifier = Modifier.fillMaxSize()) {
    items(state.sources) {
      RadioItem(it.name, state.selectedSources.contains(it.id)) {
        model.clickMagazine(it.id)
      }
    }
  }
}

/**
 * Draws one list row: a 1dp divider above a 45dp high line that holds the label and a radio
 * indicator. The whole row handles the click.
 */
@Composable
internal fun RadioItem(
  text: String,
  value: Boolean,
  click: () -> Unit,
) {
  val typograph = ViewsModule.textStyleProvider
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .clickable { click.invoke() },
    horizontalAlignment = Alignment.Start
  ) {
    Spacer(
      Modifier
        .fillMaxWidth()
        .height(1.dp)
        .background(ViewsModule.colors.white25Color)
    )
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .height(45.dp)
        .padding(horizontal = 16.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(
        text,
        modifier = Modifier
          .fillMaxWidth()
          .weight(1F),
        textAlign = TextAlign.Start,
        style = typograph.regular,
        color = Color.White,
        fontSize = 16.sp
      )
      // With onClick set to null, the radio button only shows the value, and taps reach the
      // clickable row instead.
      RadioButton(selected = value, onClick = null, colors = CustomRadioButtonColors.appRadioButtonColors)
    }
  }
}
