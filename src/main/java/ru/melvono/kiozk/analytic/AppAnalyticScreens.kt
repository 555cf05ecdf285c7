/*
 * Holds screen-name strings for analytics; passed as the screen argument of
 * GoogleAnalyticManager.sendScreen, a value becomes the screen name of a Firebase screen_view
 * event. The value is what is sent, not the constant name, and the two often differ, as with Home
 * sending "MainScreen" and Issues sending "MagazinesScreen".
 */
package ru.melvono.kiozk.analytic

object AppAnalyticScreens {
    const val Home = "MainScreen"
    const val Issues = "MagazinesScreen"
    const val Articles = "ArticlesScreen"
    const val Podcasts = "PodcastsScreen"
    const val Profile = "ProfileScreen"
    const val LoginPassword = "PasswordAuthorizationScreen"
    const val SmsCode = "ConfirmCodeAuthorizationScreen"
    const val Splash = "SplashScreen"
    const val ArticleReader = "RssReaderScreen"
    const val ArticleReaderPreview = "PreviewReaderScreen"
    /**
     * The four shelf values share the "MyShelfScreen" stem, and Favorites, History and Downloads
     * add a tab suffix after an underscore.
     */
    const val Shelf = "MyShelfScreen"
    const val Favorites = "MyShelfScreen_Favorite"
    const val History = "MyShelfScreen_History"
    const val Downloads = "MyShelfScreen_Download"
    const val RestorePassword = "RestorePasswordScreen"
    const val ExternalLink = "ExternalLinkScreen"
    const val ContactUs = "ContactUsScreen"
    const val RegisterPassword = "CreatePasswordAuthorizationScreen"
    const val Auth = "AuthorizationScreen"
    const val Settings = "SettingsScreen"
    const val Stories = "StoriesScreen"
    const val Terms = "OfferScreen"
    const val Subscription = "SubscriptionScreen"
    const val TocScreen = "IssueTocScreen"

    const val ArticlesCategory = "ArticlesScreen_Category"

    /**
     * Issue, Summary, Cycle and PodcastsCategory end in a bare underscore, and nothing in these
     * files appends text to them.
     */
    const val Issue = "IssueScreen_"
    const val Reader = "ReaderScreen"
    const val Summary = "SummaryScreen_"
    const val Cycle = "PodcastCycleScreen_"
    const val SelectAllCategories = "SelectCategoriesManualScreen"
    const val SelectStarterCategories = "SelectCategoriesPresetScreen"
    const val ProfileInterests = "SelectProfileCategoriesScreen"

    const val IssuesCategory = "MagazinesScreen_Category"
    const val PodcastsCategory = "PodcastCategoryScreen_"

    const val SearchString = "SearchStringScreen"
    const val SearchResults = "SearchResultScreen"
}
