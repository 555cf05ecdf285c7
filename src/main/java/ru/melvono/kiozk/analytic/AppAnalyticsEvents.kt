/*
 * Groups the strings that GoogleAnalyticManager places into Firebase events. A Categories value
 * becomes the event name, Actions and Labels values fill the "Action" bundle entry, and the event
 * label comes from the action's arguments. Values are sent verbatim, so changing one renames what
 * appears in analytics reports.
 */
package ru.melvono.kiozk.analytic

object AppAnalyticsEvents {

    object Categories {
        const val Login = "Login"
        const val Search = "Search"
        const val Banner = "Banner"
        const val Push = "Push"
        const val ReaderOnline = "ReaderOnline"
        const val ReaderOffline = "ReaderOffline"
        const val Subscription = "Subscription"
        const val Profile = "Profile"
        const val RateUs = "RateUs"
        const val Podcast = "Podcast"
        const val PodcastCycle = "PodcastCycle"
        const val Issue = "Issue"
        const val OpenRSSArticleExternalLink = "OpenRSSArticleExternalLink"
        const val OpenArticleExternalLink = "OpenArticleExternalLink"
    }

    object Actions {
        const val Read = "Read"
        const val Listen = "Listen"
        const val AddPhone = "AddPhone"
        const val Play = "Play"
        const val Stop = "Stop"
        const val Pause = "Pause"
        const val Resume = "Resume"
        const val Download = "Download"
        const val Click = "Click"
        const val Show = "Show"
        const val SelectSubscription = "SelectSubscription"
        const val ProposalSubscription = "ProposalSubscription"
        const val SubscriptionRequired = "Subscription_required"
        const val OperatorSubscription = "OperatorSubscription"
        const val InAppSubscription = "InappSubscription"
        const val Like = "Like"
        const val Dislike = "Dislike"
        const val Open = "Open"
        /**
         * Actions.Issue and Labels.Issue share the value "Issue". The issue-reader events pass
         * Labels.Issue in the action position, so both yield the same "Action" entry.
         */
        const val Issue = "Issue"
        const val RSS = "RSS"
        const val SelectCategories = "SelectCategories"
        const val Query = "Query"
        /**
         * The constant is named Search but sends "SelectResultsOfSearch".
         */
        const val Search = "SelectResultsOfSearch"
    }

    object Labels {
        const val Try = "Try"
        const val Later = "Later"
        const val Issue = "Issue"
        const val Article = "Article"
    }
}
