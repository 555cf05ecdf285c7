package ru.melvono.kiozk.screens.main

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.navigation.NavigationEntry
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.simplescreens.about.AboutScreenDestination
import ru.melvono.kiozk.screens.simplescreens.articlelist.ArticlesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.articlelist.ArticlesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.categories.InterestsScreenDestination
import ru.melvono.kiozk.screens.simplescreens.categories.InterestsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.cycle.CycleScreenDestination
import ru.melvono.kiozk.screens.simplescreens.cycle.CycleScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.cyclelist.CyclesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.cyclelist.CyclesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenDestination
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issue.IssueScreenDestination
import ru.melvono.kiozk.screens.simplescreens.issue.IssueScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issuelist.IssuesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.issuelist.IssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.loadavatar.LoadAvatarDestination
import ru.melvono.kiozk.screens.simplescreens.loadavatar.LoadAvatarViewModel
import ru.melvono.kiozk.screens.simplescreens.myshelf.MyShelfScreenDestination
import ru.melvono.kiozk.screens.simplescreens.myshelf.MyShelfScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.newissues.FreshIssuesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.newissues.FreshIssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.podcasts.PodcastsScreenDestination
import ru.melvono.kiozk.screens.simplescreens.podcasts.PodcastsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.profile.ProfileScreenDestination
import ru.melvono.kiozk.screens.simplescreens.profile.ProfileScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.search.SearchResultsScreenDestination
import ru.melvono.kiozk.screens.simplescreens.search.SearchResultsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.settings.SettingsScreenDestination
import ru.melvono.kiozk.screens.simplescreens.settings.SettingsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenDestination
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.storiesfavorite.StoriesFavoriteScreenDestination
import ru.melvono.kiozk.screens.simplescreens.summary.SummaryScreenDestination
import ru.melvono.kiozk.screens.simplescreens.summary.SummaryScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.summarylist.SummariesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.summarylist.SummariesScreenViewModel

// The screens of the tab host ("TabController"): each draws its destination with the view model its
// entry keeps for it (ScreensViewModelType names the type), as the main screen's composable lambdas
// (ComposableSingletons$MainScreenDestinationKt, HomeTabContent) do.

/** The home tab: its entry's model and the main screen's. The cast throws if "home" gives another type. */
@Composable
fun HomeScreenContent(viewModel: MainScreenViewModel, entry: NavigationEntry) {
    val model = entry.getNavViewModel(id = "home", args = entry.args) as HomeScreenViewModel
    HomeScreenDestination(model, viewModel)
}

/** Opens at categoryIndex + 1, or 0 without one; the args are consumed once. */
@Composable
fun IssuesScreenContent(entry: NavigationEntry) {
    val categoryIndex = entry.args["categoryIndex"] as Int?
    IssuesScreenDestination(entry.getNavViewModel(id = "issues", args = entry.args) as IssuesScreenViewModel, categoryIndex?.plus(1) ?: 0)
    entry.args.clear()
}

/** Opens at categoryIndex + 1, or 0 without one; the args are consumed once. */
@Composable
fun ArticlesScreenContent(entry: NavigationEntry) {
    val categoryIndex = entry.args["categoryIndex"] as Int?
    ArticlesScreenDestination(entry.getNavViewModel(id = "articles", args = entry.args) as ArticlesScreenViewModel, categoryIndex?.plus(1) ?: 0)
    entry.args.clear()
}

/** Opens at categoryIndex as it is; the args are consumed once. */
@Composable
fun PodcastsScreenContent(entry: NavigationEntry) {
    PodcastsScreenDestination(entry.getNavViewModel(id = "podcasts", args = entry.args) as PodcastsScreenViewModel, entry.args["categoryIndex"] as Int?)
    entry.args.clear()
}

@Composable
fun MyShelfScreenContent(entry: NavigationEntry) {
    MyShelfScreenDestination(entry.getNavViewModel(id = "shelf", args = entry.args) as MyShelfScreenViewModel)
}

/** Each issue keeps its own view model ("Issue <id>"). */
@Composable
fun IssueScreenContent(entry: NavigationEntry) {
    val issueId = entry.args["issueId"]
    IssueScreenDestination(entry.getNavViewModel(scopeKey = "Issue " + issueId, id = "issue", args = entry.args) as IssueScreenViewModel)
}

/** Each summary keeps its own view model ("Summary <id>"). */
@Composable
fun SummaryScreenContent(entry: NavigationEntry) {
    val podcastId = entry.args["podcastId"]
    SummaryScreenDestination(entry.getNavViewModel(scopeKey = "Summary " + podcastId, id = "summary", args = entry.args) as SummaryScreenViewModel)
}

/** Each cycle keeps its own view model ("Cycle_<id>"). */
@Composable
fun CycleScreenContent(entry: NavigationEntry) {
    val cycleId = entry.args["cycleId"] as Int?
    CycleScreenDestination(entry.getNavViewModel(scopeKey = "Cycle_" + cycleId, id = "cycle", args = entry.args) as CycleScreenViewModel)
}

/** The issue previews route draws nothing. */
@Composable
fun IssuePreviewsScreenContent(@Suppress("UNUSED_PARAMETER") entry: NavigationEntry) {
}

/** The cycles list, at categoryIndex (no shift), the args kept. */
@Composable
fun LecturesScreenContent(entry: NavigationEntry) {
    val viewModel = entry.getNavViewModel(id = "cycles", args = entry.args) as CyclesScreenViewModel
    val categoryIndex = entry.args["categoryIndex"] as Int?
    CyclesScreenDestination(viewModel, categoryIndex ?: 0)
}

/** The summaries list, at categoryIndex (no shift), the args kept. */
@Composable
fun SummariesScreenContent(entry: NavigationEntry) {
    val viewModel = entry.getNavViewModel(id = "summaries", args = entry.args) as SummariesScreenViewModel
    val categoryIndex = entry.args["categoryIndex"] as Int?
    SummariesScreenDestination(viewModel, categoryIndex ?: 0)
}

/** One view model per shelf type; contentType must be a String. */
@Composable
fun ShelfContentScreenContent(entry: NavigationEntry) {
    val viewModel = entry.getNavViewModel(scopeKey = "Search_" + entry.args["contentType"], id = "shelfList", args = entry.args) as ShelfListScreenViewModel
    val contentType = entry.args["contentType"] as String
    ShelfListScreenDestination(viewModel, contentType)
}

@Composable
fun FreshIssuesScreenContent(entry: NavigationEntry) {
    FreshIssuesScreenDestination(entry.getNavViewModel(id = "freshIssues", args = entry.args) as FreshIssuesScreenViewModel)
}

@Composable
fun FavoriteStoryScreenContent(entry: NavigationEntry) {
    StoriesFavoriteScreenDestination(entry.getNavViewModel(id = "favoriteStories", args = entry.args) as NavigationViewModel)
}

/** isGallery missing counts as false (the camera). */
@Composable
fun AvatarScreenContent(entry: NavigationEntry) {
    val viewModel = entry.getNavViewModel(id = "loadAvatar", args = entry.args) as LoadAvatarViewModel
    LoadAvatarDestination(viewModel, (entry.args["isGallery"] as Boolean?).nonNull())
}

@Composable
fun ProfileScreenContent(entry: NavigationEntry) {
    ProfileScreenDestination(entry.getNavViewModel(id = "profile", args = entry.args) as ProfileScreenViewModel)
}

@Composable
fun SettingsScreenContent(entry: NavigationEntry) {
    SettingsScreenDestination(entry.getNavViewModel(id = "settings", args = entry.args) as SettingsScreenViewModel)
}

/** One view model per query ("Search_<q>"). */
@Composable
fun SearchResultsScreenContent(entry: NavigationEntry) {
    val query = entry.args["q"]
    SearchResultsScreenDestination(entry.getNavViewModel(scopeKey = "Search_" + query, id = "searchResults", args = entry.args) as SearchResultsScreenViewModel)
}

@Composable
fun ChooseUserInterestsScreenContent(entry: NavigationEntry) {
    InterestsScreenDestination(entry.getNavViewModel(id = "userInterests", args = entry.args) as InterestsScreenViewModel)
}

/** The about_tab tab, or the first. */
@Composable
fun AboutScreenContent(entry: NavigationEntry) {
    val viewModel = entry.getNavViewModel(id = "about", args = entry.args) as NavigationViewModel
    AboutScreenDestination(viewModel, entry.args["about_tab"] as Int? ?: 0)
}
