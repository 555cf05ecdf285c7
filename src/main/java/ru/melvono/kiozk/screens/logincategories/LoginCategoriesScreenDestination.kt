/*
 * Builds the category-picking flow: a nested navigation host with two routes that render the same
 * list screen, one filtered to starter categories and one showing every category. Both routes
 * share the LoginCategoriesViewModel passed in, whose categoriesList flow drives the toggle list
 * and the continue button's enabled state. An EntryViewModel from the current ViewModelStoreOwner
 * supplies the host's view-model provider and receives analytics calls. Clicks on toggles, the
 * all-categories link and the button are forwarded to the shared model.
 */
package ru.melvono.kiozk.screens.logincategories

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.utils.SizeUtils
import ru.melvono.kiozk.navigation.InitialDestination
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationHost
import ru.melvono.kiozk.navigation.screen
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CoreButton
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.FlowToggleList
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun LoginCategoriesScreenDestination(viewModel: LoginCategoriesViewModel) {
    // Fails with an error when no owner is provided; the entry model is looked up in this owner's
    // store, so composables using the same owner get the same instance.
    val viewModelStoreOwner: ViewModelStoreOwner = (LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"))
    val activityViewModel: EntryViewModel = hiltViewModel(viewModelStoreOwner)
    // Full-size dark background emitted before the host, with no content of its own.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ViewsModule.colors.mainDarkColor)
    )
    // Starts on the starter route with an empty argument map; finishing removes the controller
    // registered as MainController, and each top back-stack entry reports its route and arguments
    // as an analytics screen.
    NavigationHost(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        controllerName = "CategoriesController",
        initialDestination = InitialDestination("choose_starter_categories", hashMapOf()),
        viewModelProvider = activityViewModel.viewModelProvider,
        finishHandler = {
            NavigationController.remove("MainController")
        },
        defaultTopComposable = { backStackEntry ->
            activityViewModel.sendAnalyticsScreen(
                backStackEntry.destination.route,
                backStackEntry.args
            )
        }
    ) {
        screen("choose_starter_categories") {
            // Both routes take the same model, so they read one categoriesList and its toggle
            // flags.
            LoginCategoriesScreen(viewModel, true, header = { StarterHeader() })
        }
        screen("choose_categories") {
            LoginCategoriesScreen(viewModel, header = { FullHeader() })
        }
    }
}

/**
 * Title and subtitle each allow up to 15 lines; the subtitle sits 16 dp lower, in a smaller,
 * 75%-white style.
 */
@Composable
internal fun StarterHeader() {
    EllipsisText(
        text = getStringResource(R.string.categories_starter_title),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        color = Color.White,
        fontSize = 22.sp,
        textAlign = TextAlign.Start,
        maxLines = 15,
        style = ViewsModule.textStyleProvider.bold,
    )
    EllipsisText(
        text = getStringResource(R.string.categories_starter_subtitle),
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        color = ViewsModule.colors.white75Color,
        fontSize = 18.sp,
        textAlign = TextAlign.Start,
        maxLines = 15,
    )
}

/**
 * A single bold 18 sp title, smaller than the starter title's 22 sp.
 */
@Composable
internal fun FullHeader() {
    EllipsisText(
        text = getStringResource(R.string.categories_full_title),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        color = Color.White,
        fontSize = 18.sp,
        textAlign = TextAlign.Start,
        maxLines = 15,
        style = ViewsModule.textStyleProvider.bold,
    )
}

/**
 * The starter flag decides both the list filter and whether the all-categories link is shown.
 */
@Composable
internal fun LoginCategoriesScreen(
    model: LoginCategoriesViewModel,
    starter: Boolean = false,
    header: @Composable () -> Unit
) {
    val categoriesList by model.categoriesList.collectAsState()
    // With starter false the predicate is always true, so every category is listed; with starter
    // true only items flagged starter remain.
    val starterList = categoriesList.filter { !starter || it.starter }
    // Counted over the whole list, not the filtered one, so toggled categories not shown on the
    // starter route still count toward the button rule.
    val selectedCategories = categoriesList.filter { it.toggle }
    val context = LocalContext.current
    // The status-bar height arrives in pixels and is converted to dp with the current density.
    val statusHeight = with(LocalDensity.current) { SizeUtils.getStatusBarHeight(context).toDp() }
    Column(
        modifier = Modifier
            .padding(top = statusHeight)
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        header()
        // weight(1f) gives the list the height left after header, link and button, keeping those
        // below it.
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            FlowToggleList(starterList) {
                model.clickCategory(it)
            }
        }
        // Shown only on the starter route; indication is null, so taps draw no ripple, and the
        // action runs through the model's preventMultipleClicks wrapper.
        if (starter) {
            EllipsisText(
                text = getStringResource(R.string.all_categories),
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            model.preventMultipleClicks {
                                model.showAllCategories()
                            }
                        },
                    ),
                color = Color.White,
                fontSize = 16.sp,
                textDecoration = TextDecoration.Underline,
            )
        }
        // Disabled only when more than two categories exist and fewer than two are toggled: 5
        // categories with 1 toggled is disabled, 2 categories with none toggled stays enabled.
        // setCategories runs through the same click wrapper.
        CoreButton(
            text = getStringResource(R.string.continue_button),
            onClick = {
                model.preventMultipleClicks {
                    model.setCategories()
                }
            },
            disabled = categoriesList.size > 2 && selectedCategories.size < 2,
            backgroundColor = ViewsModule.colors.mainThemeColor,
            disableBackgroundColor = ViewsModule.colors.white25Color,
            textColor = Color.White,
            borderColor = Color.Transparent,
            disableBorderColor = Color.Transparent
        )
    }
}
