/*
 * Each constant draws one entry-host screen. Its Draw asks the entry for a view model by a
 * ScreensViewModelType id, passing entry.args, and casts the result to the type its destination
 * takes. Reader and ArtReader wrap their destination in InsetScreen, and the rest draw it
 * directly. Draw runs in composition, so getNavViewModel is called again on each recomposition of
 * the screen.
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
 * The screens of the entry host ("MainController"), each drawing its destination with the view
 * model its entry keeps for it (ScreensViewModelType names the type), as the entry's composable
 * lambdas (ComposableSingletonsEntryDestinationKt) do.
 */
enum class EntryScreens {
    Splash {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            // The cast throws ClassCastException if VM_SPLASH yields another view model type, and
            // every other constant's cast fails the same way on a mismatch.
            SplashDestination(entry.getNavViewModel(id = ScreensViewModelType.VM_SPLASH, args = entry.args) as SplashViewModel)
        }
    },
    Login {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            LoginDestination(entry.getNavViewModel(id = ScreensViewModelType.VM_LOGIN, args = entry.args) as LoginViewModel)
        }
    },
    Main {
        /** The only one kept under a scope key of its own, "main". */
        @Composable
        override fun Draw(entry: NavigationEntry) {
            MainScreenDestination(
                entry.getNavViewModel(scopeKey = "main", id = ScreensViewModelType.VM_MAIN, args = entry.args) as MainScreenViewModel
            )
        }
    },
    Reader {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            // Only Reader and ArtReader go through InsetScreen, which takes the destination as its
            // content lambda.
            InsetScreen {
                ReaderScreenDestination(entry.getNavViewModel(id = ScreensViewModelType.VM_READER, args = entry.args) as ReaderScreenViewModel)
            }
        }
    },
    ArtReader {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            InsetScreen {
                ArticlesReaderScreenDestination(
                    entry.getNavViewModel(id = ScreensViewModelType.VM_ARTICLES_READER, args = entry.args) as ArticlesReaderScreenViewModel
                )
            }
        }
    },
    Subscribe {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            // If getNavViewModel gives something other than a SubscribeScreenViewModel for VM_SUB,
            // the failure shows up at this cast when the screen is drawn.
            SubscribeScreenDestination(entry.getNavViewModel(id = ScreensViewModelType.VM_SUB, args = entry.args) as SubscribeScreenViewModel)
        }
    },
    About {
        /** A missing "about_tab" opens tab 0. */
        @Composable
        override fun Draw(entry: NavigationEntry) {
            // This is cast only to NavigationViewModel, the broadest type used here. The tab comes
            // from the args: "as Int?" throws if about_tab holds a non-Int, while a value such as
            // 2 opens tab 2.
            AboutScreenDestination(
                entry.getNavViewModel(id = ScreensViewModelType.VM_ABOUT, args = entry.args) as NavigationViewModel,
                entry.args["about_tab"] as Int? ?: 0
            )
        }
    },
    LoginCategories {
        @Composable
        override fun Draw(entry: NavigationEntry) {
            LoginCategoriesScreenDestination(
                entry.getNavViewModel(id = ScreensViewModelType.VM_LOGIN_CATEGORIES, args = entry.args) as LoginCategoriesViewModel
            )
        }
    };

    /**
     * Draw is abstract and composable, so every constant must supply its own override and it can
     * be called only from composition. A new screen needs a new constant with its Draw.
     */
    @Composable
    abstract fun Draw(entry: NavigationEntry)
}
