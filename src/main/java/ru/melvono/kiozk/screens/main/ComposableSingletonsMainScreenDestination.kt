/*
 * Holds one composable lambda per navigation screen, plus one text-only block that takes no entry.
 * Each entry lambda reads typed values from the entry's mutable args map and asks the entry for a
 * view model by a string id, sometimes with a scope key. It casts that view model to the screen's
 * concrete type and passes it, with the parsed args, to that screen's destination composable. A
 * wrong or mismatched type fails at the cast with a ClassCastException. Some lambdas clear the
 * args after the destination call, so a later run for the same entry sees an empty map.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.R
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
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource

/**
 * Object to hold Composable instances for navigation destinations.
 */
object `ComposableSingletons$MainScreenDestinationKt` {

    /**
     * Draws a 24sp justified headline and a 16sp centered body below it, both from string
     * resources, in white75Color with 16dp top padding. The body's minLinesToShowFull of 30,
     * against 1 for the headline, is passed to EllipsisText as the threshold for that longer text.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val modifier2 = Modifier.padding(top = 16.dp)
        val colorM9 = ViewsModule.colors.white75Color
        val typeSpTextSizeM1 = 24.sp
        val story_content_alignment = TextAlign.Justify
        val modifier3 = Modifier.padding(top = 16.dp)
        val colorM92 = ViewsModule.colors.white75Color
        val typeSpTextSizeM12 = 16.sp
        val story_content_alignment2 = TextAlign.Center
        EllipsisText(text = getStringResource(R.string.subscribe), modifier = modifier2, color = colorM9, fontSize = typeSpTextSizeM1, textAlign = story_content_alignment, minLinesToShowFull = 1,)
        EllipsisText(text = getStringResource(R.string.subscribe_after_short_content), modifier = modifier3, color = colorM92, fontSize = typeSpTextSizeM12, textAlign = story_content_alignment2, minLinesToShowFull = 30,)
    }

    /**
     * The tab position is the category index shifted by one, so position 0 is the default when no
     * category is given. For example, categoryIndex 2 gives position 3, and a missing key gives 0.
     * The view model is requested before the clear, so it still receives the full args. If this
     * lambda runs again for the same entry, the map is empty and the position falls back to 0.
     */
    internal val lambda_2: @Composable (NavigationEntry) -> Unit = { entry ->
        val categoryIndex = entry.args["categoryIndex"] as Int?
        IssuesScreenDestination(viewModel = entry.getNavViewModel(id = "issues", args = entry.args) as IssuesScreenViewModel, position = categoryIndex?.plus(1) ?: 0)
        // Arguments are consumed once
        entry.args.clear()
    }

    /**
     * Same flow as the issues lambda: the category index shifted by one becomes the position
     * (index 0 gives 1, absent gives 0). The args are cleared only after the view model and
     * destination have read them.
     */
    internal val lambda_3: @Composable (NavigationEntry) -> Unit = { entry ->
        val categoryIndex = entry.args["categoryIndex"] as Int?
        ArticlesScreenDestination(viewModel = entry.getNavViewModel(id = "articles", args = entry.args) as ArticlesScreenViewModel, position = categoryIndex?.plus(1) ?: 0)
        // Arguments are consumed once
        entry.args.clear()
    }

    /**
     * Unlike the issues and articles lambdas, the raw nullable index is passed with no shift and
     * no default. A missing key reaches PodcastsScreenDestination as null. After the clear, a
     * rerun also passes null.
     */
    internal val lambda_4: @Composable (NavigationEntry) -> Unit = { entry ->
        PodcastsScreenDestination(viewModel = entry.getNavViewModel(id = "podcasts", args = entry.args) as PodcastsScreenViewModel, categoryIndex = entry.args["categoryIndex"] as Int?)
        // Arguments are consumed once
        entry.args.clear()
    }

    /**
     * No args are read here. The map is forwarded to getNavViewModel untouched and is never
     * cleared.
     */
    internal val lambda_5: @Composable (NavigationEntry) -> Unit = { entry ->
        MyShelfScreenDestination(viewModel = entry.getNavViewModel(id = "shelf", args = entry.args) as MyShelfScreenViewModel)
    }

    /**
     * The scope key embeds the issue id, so each issue asks for its own scope, for example "Issue
     * 42". A missing id is concatenated as the text "null", giving "Issue null".
     */
    internal val lambda_6: @Composable (NavigationEntry) -> Unit = { entry ->
        val issueId = entry.args["issueId"] as Int?
        IssueScreenDestination(viewModel = entry.getNavViewModel(scopeKey = "Issue " + issueId, id = "issue", args = entry.args) as IssueScreenViewModel)
    }

    /**
     * The key is built from podcastId, not a summary id, for example "Summary 7". A missing id
     * yields "Summary null".
     */
    internal val lambda_7: @Composable (NavigationEntry) -> Unit = { entry ->
        val podcastId = entry.args["podcastId"] as Int?
        SummaryScreenDestination(viewModel = entry.getNavViewModel(scopeKey = "Summary " + podcastId, id = "summary", args = entry.args) as SummaryScreenViewModel)
    }

    /**
     * This key uses an underscore separator, unlike the space in the issue and summary keys, for
     * example "Cycle_5".
     */
    internal val lambda_8: @Composable (NavigationEntry) -> Unit = { entry ->
        val cycleId = entry.args["cycleId"] as Int?
        CycleScreenDestination(viewModel = entry.getNavViewModel(scopeKey = "Cycle_" + cycleId, id = "cycle", args = entry.args) as CycleScreenViewModel)
    }

    internal val lambda_9: @Composable (NavigationEntry) -> Unit = { _ ->
    }

    /**
     * Here the category index is used as the position with no shift: index 2 gives position 2 and
     * a missing key gives 0. The args stay in place for later runs.
     */
    internal val lambda_10: @Composable (NavigationEntry) -> Unit = { entry ->
        val viewModel = entry.getNavViewModel(id = "cycles", args = entry.args) as CyclesScreenViewModel
        val categoryIndex = entry.args["categoryIndex"] as Int?
        CyclesScreenDestination(viewModel = viewModel, position = categoryIndex ?: 0)
    }

    /**
     * Same mapping as the cycles lambda: the position equals the index, defaulting to 0.
     */
    internal val lambda_11: @Composable (NavigationEntry) -> Unit = { entry ->
        val viewModel = entry.getNavViewModel(id = "summaries", args = entry.args) as SummariesScreenViewModel
        val categoryIndex = entry.args["categoryIndex"] as Int?
        SummariesScreenDestination(viewModel = viewModel, position = categoryIndex ?: 0)
    }

    /**
     * The raw contentType value goes into the scope key without a cast. The cast that follows is
     * non-nullable, so a missing or non-String contentType throws instead of reaching the
     * destination.
     */
    internal val lambda_12: @Composable (NavigationEntry) -> Unit = { entry ->
        val viewModel = entry.getNavViewModel(scopeKey = "Search_" + entry.args["contentType"], id = "shelfList", args = entry.args) as ShelfListScreenViewModel
        val contentType = entry.args["contentType"] as String
        ShelfListScreenDestination(viewModel = viewModel, shelfName = contentType)
    }

    internal val lambda_13: @Composable (NavigationEntry) -> Unit = { entry ->
        FreshIssuesScreenDestination(viewModel = entry.getNavViewModel(id = "freshIssues", args = entry.args) as FreshIssuesScreenViewModel)
    }

    /**
     * The view model is cast only to the base NavigationViewModel type, not to a screen-specific
     * subclass.
     */
    internal val lambda_14: @Composable (NavigationEntry) -> Unit = { entry ->
        StoriesFavoriteScreenDestination(viewModel = entry.getNavViewModel(id = "favoriteStories", args = entry.args) as NavigationViewModel)
    }

    /**
     * The isGallery flag is read as a nullable Boolean and passed through nonNull before reaching
     * the destination. A non-Boolean value fails at the cast first.
     */
    internal val lambda_15: @Composable (NavigationEntry) -> Unit = { entry ->
        val viewModel = entry.getNavViewModel(id = "loadAvatar", args = entry.args) as LoadAvatarViewModel
        val isGallery = nonNull(entry.args["isGallery"] as Boolean?)
        LoadAvatarDestination(viewModel = viewModel, isGallery = isGallery)
    }

    internal val lambda_16: @Composable (NavigationEntry) -> Unit = { entry ->
        ProfileScreenDestination(viewModel = entry.getNavViewModel(id = "profile", args = entry.args) as ProfileScreenViewModel)
    }

    internal val lambda_17: @Composable (NavigationEntry) -> Unit = { entry ->
        SettingsScreenDestination(viewModel = entry.getNavViewModel(id = "settings", args = entry.args) as SettingsScreenViewModel)
    }

    /**
     * The query is taken as an untyped value and only concatenated into the key. The key is
     * "Search_" plus the query, so each distinct query, for example "Search_cats", asks for its
     * own scope.
     */
    internal val lambda_18: @Composable (NavigationEntry) -> Unit = { entry ->
        val query = entry.args["q"]
        SearchResultsScreenDestination(viewModel = entry.getNavViewModel(scopeKey = "Search_" + query, id = "searchResults", args = entry.args) as SearchResultsScreenViewModel)
    }

    internal val lambda_19: @Composable (NavigationEntry) -> Unit = { entry ->
        InterestsScreenDestination(viewModel = entry.getNavViewModel(id = "userInterests", args = entry.args) as InterestsScreenViewModel)
    }

    /**
     * The about_tab value picks the initial page, and a missing key opens page 0. This lambda also
     * casts only to the base NavigationViewModel.
     */
    internal val lambda_20: @Composable (NavigationEntry) -> Unit = { entry ->
        val viewModel = entry.getNavViewModel(id = "about", args = entry.args) as NavigationViewModel
        val page = entry.args["about_tab"] as Int?
        AboutScreenDestination(viewModel = viewModel, page = page ?: 0)
    }
}
