/*
 * Shows the issue reader screen. It turns fixed dp sizes into pixels for the shared reader view
 * model and routes that model's finish and article-click callbacks to this screen's navigation. It
 * then draws IssuesReader, telling it whether the landTablet resource is set, and adds an effect
 * that keeps the window awake. These assignments run again on every recomposition, so they track
 * density changes.
 */
package ru.melvono.kiozk.screens.reader

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.reader.issuereader.main.IssuesReader

@Composable
fun ReaderScreenDestination(viewModel: ReaderScreenViewModel) {
    val density = LocalDensity.current
    val readerViewModel = viewModel.readerViewModel

    // Sizes are converted with the current density; at density 2.0, 270.dp becomes 540 px.
    readerViewModel.pxLimit = with(density) { 270.dp.toPx().roundToInt() }
    readerViewModel.toolbarPxHeight = with(density) { 56.dp.toPx().roundToInt() }
    readerViewModel.bottomPanelPxHeight = with(density) { 170.dp.toPx().roundToInt() }

    readerViewModel.finish = {
        viewModel.navBack()
    }

    // The callback passes issueId first, but openArticleReader takes articleId first, so the
    // arguments are swapped here on purpose.
    readerViewModel.clickOnArticle = { issueId, articleId, contentType ->
        viewModel.openArticleReader(articleId, issueId, contentType)
    }

    IssuesReader(readerViewModel, booleanResource(R.bool.landTablet))

    ScreenEconomyMode()
}

// Keeps the screen on while reading unless battery economy is enabled.
@Composable
fun ScreenEconomyMode() {
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Window flags need an Activity; with any other context the effect is skipped entirely.
    if (context !is Activity) return

    // Keyed on the lifecycle owner, so a new owner clears the flag and runs the settings check
    // again.
    DisposableEffect(key1 = lifecycleOwner) {
        coroutineScope.launch {
            val settingsRepository = ConnectorModule.settingsRepository
            if (!settingsRepository.isBatteryEconomy()) {
                context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        onDispose {
            context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
