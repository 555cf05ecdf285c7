/*
 * Maps each navigation screen to a composable that renders it from a NavigationEntry. Each lambda
 * asks the entry for its view model through getNavViewModel, passing a fixed setting name and the
 * entry's own args. It then casts the result to the screen's view model type and hands it to that
 * screen's destination composable. Because the casts use `as`, a view model of another type makes
 * the lambda throw ClassCastException instead of rendering.
 */
package ru.melvono.kiozk.screens

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.navigation.NavigationEntry
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.articlesreader.ArticlesReaderScreenDestination
import ru.melvono.kiozk.screens.articlesreader.ArticlesReaderScreenViewModel
import ru.melvono.kiozk.screens.login.LoginDestination
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.logincategories.LoginCategoriesScreenDestination
import ru.melvono.kiozk.screens.logincategories.LoginCategoriesViewModel
import ru.melvono.kiozk.screens.main.MainScreenDestination
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.screens.reader.ReaderScreenDestination
import ru.melvono.kiozk.screens.reader.ReaderScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.about.AboutScreenDestination
import ru.melvono.kiozk.screens.splash.SplashDestination
import ru.melvono.kiozk.screens.splash.SplashViewModel
import ru.melvono.kiozk.screens.subscription.SubscribeScreenDestination
import ru.melvono.kiozk.screens.subscription.SubscribeScreenViewModel

/**
 * The lambdas are mutable vars, so any code with internal access can replace a screen's renderer
 * at runtime.
 */
internal object `ComposableSingletons$EntryDestinationKt` {
    internal var lambda_1: @Composable (NavigationEntry) -> Unit =
        { entry ->
            SplashDestination(
                entry.getNavViewModel(
                    settingName = "splash",
                    navArgs = entry.args,
                ) as SplashViewModel,
            )
        }

    internal var lambda_2: @Composable (NavigationEntry) -> Unit =
        { entry ->
            LoginDestination(
                entry.getNavViewModel(
                    settingName = "login",
                    navArgs = entry.args,
                ) as LoginViewModel,
            )
        }

    /**
     * Only the main screen also passes navListName, set to the same "main" key as its setting
     * name.
     */
    internal var lambda_3: @Composable (NavigationEntry) -> Unit =
        { entry ->
            MainScreenDestination(
                entry.getNavViewModel(
                    navListName = "main",
                    settingName = "main",
                    navArgs = entry.args,
                ) as MainScreenViewModel,
            )
        }

    /**
     * The reader and the articles reader both render inside InsetScreen, so only these two
     * destinations get that wrapper.
     */
    internal var lambda_4: @Composable (NavigationEntry) -> Unit =
        { entry ->
            InsetScreen {
                ReaderScreenDestination(
                    entry.getNavViewModel(
                        settingName = "reader",
                        navArgs = entry.args,
                    ) as ReaderScreenViewModel,
                )
            }
        }

    internal var lambda_5: @Composable (NavigationEntry) -> Unit =
        { entry ->
            InsetScreen {
                ArticlesReaderScreenDestination(
                    entry.getNavViewModel(
                        settingName = "articlesReader",
                        navArgs = entry.args,
                    ) as ArticlesReaderScreenViewModel,
                )
            }
        }

    internal var lambda_6: @Composable (NavigationEntry) -> Unit =
        { entry ->
            SubscribeScreenDestination(
                entry.getNavViewModel(
                    settingName = "subscriptions",
                    navArgs = entry.args,
                ) as SubscribeScreenViewModel,
            )
        }

    /**
     * The about screen receives the plain NavigationViewModel and not a screen-specific subclass.
     * It also reads its starting tab from the same args map it passes to getNavViewModel. A
     * missing or null "about_tab" gives tab 0, and a stored 2 opens tab 2. A non-Int value makes
     * the `as Int?` cast throw.
     */
    internal var lambda_7: @Composable (NavigationEntry) -> Unit =
        { entry ->
            val innerArgs = entry.args
            val aboutViewModel =
                entry.getNavViewModel(
                    settingName = "about",
                    navArgs = innerArgs,
                ) as NavigationViewModel
            val aboutTab = innerArgs["about_tab"] as Int? ?: 0

            AboutScreenDestination(
                settings = aboutViewModel,
                tabIndex = aboutTab,
            )
        }

    /**
     * Renders the login categories screen, resolving its view model under the "loginCategories"
     * setting name.
     */
    internal var lambda_8: @Composable (NavigationEntry) -> Unit =
        { entry ->
            LoginCategoriesScreenDestination(
                entry.getNavViewModel(
                    settingName = "loginCategories",
                    navArgs = entry.args,
                ) as LoginCategoriesViewModel,
            )
        }
}
