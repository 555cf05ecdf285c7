/*
 * Builds the view model for a screen from a type string. getViewModelByType compares the string
 * with the ScreensViewModelType constants and calls the matching constructor, passing some mix of
 * the injected UserRepository, the network status listener read from ConnectorModule, and the
 * navigation argument map. Every view model built by one provider shares that provider's
 * UserRepository. A string with no matching branch still returns a usable object, a plain
 * NavigationViewModel, rather than failing.
 */
package ru.melvono.kiozk.screens

import javax.inject.Inject
import javax.inject.Singleton

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.ViewModelProvider
import ru.melvono.kiozk.screens.articlesreader.ArticlesReaderScreenViewModel
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.logincategories.LoginCategoriesViewModel
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.screens.reader.ReaderScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.articlelist.ArticlesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.categories.InterestsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.cycle.CycleScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.cyclelist.CyclesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issue.IssueScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issuelist.IssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.loadavatar.LoadAvatarViewModel
import ru.melvono.kiozk.screens.simplescreens.myshelf.MyShelfScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.newissues.FreshIssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.podcasts.PodcastsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.profile.ProfileScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.search.SearchResultsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.settings.SettingsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.summary.SummaryScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.summarylist.SummariesScreenViewModel
import ru.melvono.kiozk.screens.splash.SplashViewModel
import ru.melvono.kiozk.screens.subscription.SubscribeScreenViewModel
import ru.melvono.kiozk.userservice.UserRepository

@Singleton
class ScreensViewModelProvider @Inject constructor(
    private val userRepository: UserRepository
) : ViewModelProvider() {

    /**
     * Every call builds a new instance, because each branch calls a constructor and nothing is
     * cached here; any reuse of view models has to happen in the caller.
     */
    override fun getViewModelByType(
        type: String,
        args: Map<String, Any>
    ): NavigationViewModel {
        // The listener is read from ConnectorModule on each call instead of being injected, so
        // each view model gets whatever listener ConnectorModule holds at the moment it is
        // created.
        val networkStatusListener = ConnectorModule.networkStatusListener
        return when (type) {
            // Branches match ScreensViewModelType strings, not route names. For example,
            // "articlesReader" builds ArticlesReaderScreenViewModel, but the route string
            // "art_reader" finds no branch and falls through to else.
            ScreensViewModelType.VM_SPLASH -> SplashViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_LOGIN -> LoginViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_LOGIN_CATEGORIES -> LoginCategoriesViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_ARTICLES -> ArticlesScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_MAIN -> MainScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            // HomeScreenViewModel, IssuesScreenViewModel and PodcastsScreenViewModel receive only
            // the listener; neither the repository nor args reaches them.
            ScreensViewModelType.VM_HOME -> HomeScreenViewModel(
                connectionHolder = networkStatusListener
            )

            // Only the branches that pass args give their screen the navigation arguments; every
            // other branch ignores the map it was called with.
            ScreensViewModelType.VM_ARTICLES_READER -> ArticlesReaderScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener,
                args = args
            )

            ScreensViewModelType.VM_PROFILE -> ProfileScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_LOAD_AVATAR -> LoadAvatarViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_SHELF -> MyShelfScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_FRESH_ISSUES -> FreshIssuesScreenViewModel(
                connectionHolder = networkStatusListener, args = args
            )

            ScreensViewModelType.VM_SETTINGS -> SettingsScreenViewModel(
                userRepository = userRepository,
                connectionHolder = networkStatusListener
            )

            ScreensViewModelType.VM_ISSUES -> IssuesScreenViewModel(
                connectionHolder = networkStatusListener
            )

            // From here on, arguments are passed by position, so their order must follow each
            // constructor's parameter order; the named arguments above can be in any order.
            ScreensViewModelType.VM_ISSUE -> IssueScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_SHELF_LIST -> ShelfListScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_CYCLES -> CyclesScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_CYCLE -> CycleScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_SEARCH -> SearchResultsScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_USER_INTERESTS -> InterestsScreenViewModel(userRepository, networkStatusListener)
            ScreensViewModelType.VM_SUMMARIES -> SummariesScreenViewModel(networkStatusListener, args)
            ScreensViewModelType.VM_SUMMARY -> SummaryScreenViewModel(userRepository, networkStatusListener, args)
            ScreensViewModelType.VM_SUB -> SubscribeScreenViewModel(userRepository, networkStatusListener)
            ScreensViewModelType.VM_PODCASTS -> PodcastsScreenViewModel(networkStatusListener)
            ScreensViewModelType.VM_READER -> ReaderScreenViewModel(networkStatusListener, args)

            else -> {
                NavigationViewModel(
                    args = args,
                    connectionHolder = networkStatusListener
                )
            }
        }
    }
}
