/*
 * Builds the login screen: a cropped background image, a full-size box drawn over it with a parsed
 * colour, and then a nested navigation host named "AuthController" that starts at "auth" with no
 * arguments. The "auth" and "auth_verify" screens both receive the same LoginViewModel passed in.
 * The "about" screen gets its own navigation view model through the entry's provider. Each shown
 * entry sends an analytics screen event with its route and arguments.
 */
package ru.melvono.kiozk.screens.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.InitialDestination
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationHost
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.screen
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.login.auth.AuthDestination
import ru.melvono.kiozk.screens.login.authverify.AuthVerifyDestination
import ru.melvono.kiozk.screens.simplescreens.about.AboutScreenDestination
import ru.melvono.kiozk.views.common.parse

@Composable
fun LoginDestination(viewModel: LoginViewModel) {
    // Supplies both the view model provider for the nested host and the analytics sender.
    val entryViewModel = hiltViewModel<EntryViewModel>()

    Image(
        painterResource(id = R.drawable.login_bg),
        "",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
        alignment = Alignment.Center
    )

    // Because it is declared after the image, this box is layered on top of it.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.parse("#D8000000"))
    )

    NavigationHost(
        Modifier,
        "AuthController",
        InitialDestination("auth", hashMapOf()),
        entryViewModel.viewModelProvider,
        finishHandler = {
            val mainController = NavigationController.getCreatedController("MainController")
            mainController?.let {
                // Close and release the main controller when it has nothing left to go back to
                if (!it.back()) {
                    // The main controller is finished with a null result before it is destroyed.
                    it.finish(null)
                    it.destroy()
                }
            }
        },
        defaultTopComposable = { entry ->
            entryViewModel.sendAnalyticsScreen(entry.destination.route, entry.args)
        }
    ) {
        // Sharing one view model instance lets the verify step see what the auth step stored.
        screen("auth") { AuthDestination(viewModel) }
        screen("auth_verify") { AuthVerifyDestination(viewModel) }
        screen("about") {
            // A missing "about_tab" argument falls back to tab 0, and a non-Int value fails the
            // cast.
            AboutScreenDestination(
                viewModel = it.getNavViewModel(id = "about", args = it.args) as NavigationViewModel,
                tab = it.args["about_tab"] as Int? ?: 0,
                paddingTop = 0.dp
            )
        }
    }
}
