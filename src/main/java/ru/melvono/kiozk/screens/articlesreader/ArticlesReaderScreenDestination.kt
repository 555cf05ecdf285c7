/*
 * Renders the article reader for a screen view model: it turns fixed dp sizes into whole pixels at
 * the current density, hands them and a finish callback to the reader model, then shows
 * ArticlesReader and ScreenEconomyMode. The setup runs again on each recomposition, overwriting
 * the same fields.
 */
package ru.melvono.kiozk.screens.articlesreader

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlin.math.roundToInt
import ru.melvono.kiozk.navigation.openSubscription
import ru.melvono.kiozk.reader.articlereader.ArticlesReader
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.reader.ScreenEconomyMode
import ru.melvono.kiozk.stories.StoriesViewModel

@Composable
fun ArticlesReaderScreenDestination(
  viewModel: ArticlesReaderScreenViewModel,
) {
  val entryViewModel = hiltViewModel<EntryViewModel>()
  val storiesViewModel = hiltViewModel<StoriesViewModel>()
  val applicationContext = LocalContext.current.applicationContext

  val density = LocalDensity.current
  val readerViewModel = viewModel.readerViewModel

  @Suppress("MagicNumber")
  readerViewModel.apply {
    // At density 2.0 these give 540, 112 and 340 px; roundToInt rounds to the nearest whole pixel.
    setBottomPxLimit(with(density) { 270.dp.toPx() }.roundToInt())
    toolbarPxHeight = with(density) { 56.dp.toPx() }.roundToInt()
    bottomPanelPxHeight = with(density) { 170.dp.toPx() }.roundToInt()
    finish = {
      viewModel.navBack()
    }
  }
  // The login action first clears stories and signs out, then releases the audio player with the
  // application context.
  ArticlesReader(
    viewModel = readerViewModel,
    loadArticle = { isPreviewMode ->
      entryViewModel.sendAnalyticsScreen(
        route =
          if (isPreviewMode)
            "PreviewReaderScreen"
          else
            "RssReaderScreen",
      )
    },
    onSubscribeClick = { viewModel.openSubscription() },
    onRefreshClick = { viewModel.refreshUser() },
    onLoginClick = {
      storiesViewModel.clear()
      viewModel.logout()
      entryViewModel.audioViewModel.destroyPlayer(applicationContext)
    },
  )
  ScreenEconomyMode()
}
