/*
 * Builds the app's top-level screen: a navigation host that starts at the splash route and sends
 * back and finish events to onFinish, an audio player overlay sized for tablets, and toasts fed by
 * the entry view model. Each route passes a lambda that tells the model whether to show the player
 * and open the reader.
 */
package ru.melvono.kiozk.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.InitialDestination
import ru.melvono.kiozk.navigation.NavigationHost
import ru.melvono.kiozk.navigation.screen
import ru.melvono.kiozk.screens.player.AudioPlayer
import ru.melvono.kiozk.screens.utils.PlayerModifier
import ru.melvono.kiozk.views.common.EventEffect

@Composable
fun EntryDestination(onFinish: () -> Unit) {
    val model = hiltViewModel<EntryViewModel>()
    val context = LocalContext.current
    // A back event with a null argument calls onFinish, and any non-null value is ignored here.
    // defaultTopComposable sends each top destination's route and args to the model's analytics
    // call.
    NavigationHost(
        controllerName = "MainController",
        initialDestination = InitialDestination("splash", HashMap()),
        viewModelProvider = model.viewModelProvider,
        backHandler = {
            if (it == null) {
                onFinish()
            }
        },
        finishHandler = { onFinish() },
        defaultTopComposable = { model.sendAnalyticsScreen(it.destination.route, it.args) },
    ) {
        // Splash, login, subscribe, about and login_categories hide the player and close the
        // reader. Main shows the player with the reader closed, and reader and art_reader show the
        // player and open the reader.
        screen("splash", { model.hidePlayer(); model.closeReader() }) { EntryScreens.Splash.Draw(it) }
        screen("login", { model.hidePlayer(); model.closeReader() }) { EntryScreens.Login.Draw(it) }
        screen("main", { model.showPlayer(); model.closeReader() }) { EntryScreens.Main.Draw(it) }
        screen("reader", { model.showPlayer(); model.openReader() }) { EntryScreens.Reader.Draw(it) }
        screen("art_reader", { model.showPlayer(); model.openReader() }) { EntryScreens.ArtReader.Draw(it) }
        screen("subscribe", { model.hidePlayer(); model.closeReader() }) { EntryScreens.Subscribe.Draw(it) }
        screen("about", { model.hidePlayer(); model.closeReader() }) { EntryScreens.About.Draw(it) }
        screen("login_categories", { model.hidePlayer(); model.closeReader() }) { EntryScreens.LoginCategories.Draw(it) }
    }

    // On tablets the player is limited in size; elsewhere it is unbounded
    val maxHeight = if (booleanResource(R.bool.tablet)) min(LocalConfiguration.current.screenHeightDp.dp, 600.dp) else null
    // For example, a tablet with an 800dp-high screen gets a player of at most 600dp by 320dp,
    // while a 500dp-high screen caps it at 500dp.
    val maxWidth = if (booleanResource(R.bool.tablet)) 320.dp else null

    PlayerModifier(
        composable = {
            AudioPlayer(model.audioViewModel, maxHeight, maxWidth)
        },
    )

    // consumeToast is given to EventEffect as the consume callback. A null message shows nothing,
    // and the toast is posted on the main dispatcher.
    EventEffect(model.toastMessage.collectAsState().value.toastMessage, { model.consumeToast() }) {
        it?.let {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    it,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}

/**
 * Fills the screen and pads the content clear of the status and navigation bars, anchored at the
 * top-left.
 */
@Composable
fun InsetScreen(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
