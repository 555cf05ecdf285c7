/*
 * Defines the action names passed to AnalyticManager.sendAction; each constant's value equals its
 * own name. GoogleAnalyticManager switches on these values and turns only some of them into
 * Firebase events, sending nothing for the rest. The constants are grouped by feature: links,
 * podcasts, issues, phone, reader, search, banners, push, subscriptions and login.
 */
package ru.melvono.kiozk.analytic

object AppAnalyticActions {

    const val ARTICLE_EXTERNAL_LINK = "ARTICLE_EXTERNAL_LINK"
    const val RSS_EXTERNAL_LINK = "RSS_EXTERNAL_LINK"

    const val PODCAST_OPEN_SUB = "PODCAST_OPEN_SUB"
    const val OPEN_PODCAST_CYCLE = "OPEN_PODCAST_CYCLE"
    const val PODCAST_PLAY = "PODCAST_PLAY"
    const val PODCAST_STOP = "PODCAST_STOP"
    const val PODCAST_PAUSE = "PODCAST_PAUSE"
    const val PODCAST_RESUME = "PODCAST_RESUME"
    const val PODCAST_DOWNLOAD = "PODCAST_DOWNLOAD"
    const val PODCAST_DENY_SUB = "PODCAST_DENY_SUB"

    const val ISSUE_READ = "ISSUE_READ"
    const val ISSUE_LISTEN = "ISSUE_LISTEN"

    const val ADD_PHONE = "ADD_PHONE"

    /**
     * The reader actions are split by content kind and by offline or online reading, and
     * GoogleAnalyticManager maps each of the four to its own event.
     */
    const val READER_RSS_OFFLINE = "READER_RSS_OFFLINE"
    const val READER_ISSUE_OFFLINE = "READER_ISSUE_OFFLINE"
    const val READER_ISSUE_ONLINE = "READER_ISSUE_ONLINE"
    const val READER_RSS_ONLINE = "READER_RSS_ONLINE"

    const val SEARCH_QUERY = "SEARCH_QUERY"
    const val SEARCH_SELECT_PODCAST = "SEARCH_SELECT_PODCAST"
    const val SEARCH_SELECT_ISSUE = "SEARCH_SELECT_ISSUE"
    const val SEARCH_SELECT_ARTICLE = "SEARCH_SELECT_ARTICLE"

    const val BANNER_CLICK = "BANNER_CLICK"
    const val BANNER_SHOW = "BANNER_SHOW"

    const val PUSH_SHOW = "PUSH_SHOW"
    const val PUSH_OPEN = "PUSH_OPEN"

    const val SUBSCRIPTION_PROPOSAL = "SUBSCRIPTION_PROPOSAL"
    const val SUBSCRIPTION_SELECT = "SUBSCRIPTION_SELECT"
    const val SUBSCRIPTION_OPERATOR = "SUBSCRIPTION_OPERATOR"
    const val SUBSCRIPTION_OPERATOR_SELECT = "SUBSCRIPTION_OPERATOR_SELECT"

    const val LOGIN_CATEGORIES = "LOGIN_CATEGORIES"

}
