/*
 * Sends analytics to Firebase Analytics through the AnalyticManager interface. sendAction turns a
 * subset of AppAnalyticActions names into an event named by an AppAnalyticsEvents category, with
 * an "Action" string and a "Label" taken from the caller's arguments; sendScreen logs the standard
 * screen_view event. Both go through private helpers that honour skipAnalytics, write the
 * parameters to logcat, and then log the event. changeUser and clearUser set the user identity
 * regardless of skipAnalytics.
 */
package ru.melvono.kiozk.analytic.google

import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import ru.melvono.kiozk.analytic.AppAnalyticActions
import ru.melvono.kiozk.analytic.AppAnalyticsEvents
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken

class GoogleAnalyticManager : AnalyticManager {

    /**
     * Obtained once, when the manager is constructed, from the Firebase KTX accessor, so Firebase
     * must already be initialised by then.
     */
    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics

    /**
     * When true, both private senders return before doing anything, so neither events nor
     * GA_params log lines are produced; setUserId calls still happen.
     */
    var skipAnalytics = false

    private var userIdAndToken: UserIdAndToken? = null

    /**
     * Sets the Firebase user id to the string form of userId and keeps the pair; a later clearUser
     * undoes both.
     */
    override fun changeUser(userIdAndToken: UserIdAndToken) {
        firebaseAnalytics.setUserId(userIdAndToken.userId.toString())
        this.userIdAndToken = userIdAndToken
    }

    /**
     * Passing null to setUserId removes the Firebase user id, so later events are no longer tied
     * to the previous user.
     */
    override fun clearUser() {
        firebaseAnalytics.setUserId(null)
        userIdAndToken = null
    }

    override fun sendScreen(screen: String, screenClass: String) {
        sendGoogleScreen(screen, screenClass)
    }

    /**
     * Unmapped or unknown actions reach Unit branches and send nothing. A missing argument key
     * gives a null label, which just leaves "Label" out of the bundle. Example: action
     * SEARCH_QUERY with arguments {query=news} logs event "Search" with Action="Query" and
     * Label="news".
     */
    override fun sendAction(action: String, actionArguments: Map<String, String>) {
        when (action) {
            AppAnalyticActions.READER_RSS_OFFLINE -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.ReaderOffline,
                    AppAnalyticsEvents.Actions.RSS,
                    actionArguments["slug"],
                )
            }
            // The issue-reader events put Labels.Issue, not an Actions constant, in the action
            // slot, so the bundle holds Action="Issue".
            AppAnalyticActions.READER_ISSUE_OFFLINE -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.ReaderOffline,
                    AppAnalyticsEvents.Labels.Issue,
                    actionArguments["slug"],
                )
            }
            AppAnalyticActions.READER_ISSUE_ONLINE -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.ReaderOnline,
                    AppAnalyticsEvents.Labels.Issue,
                    actionArguments["slug"],
                )
            }
            // Each of these Unit branches sends nothing, exactly like the else branch.
            AppAnalyticActions.PODCAST_PLAY -> Unit
            AppAnalyticActions.ARTICLE_EXTERNAL_LINK -> Unit
            AppAnalyticActions.PODCAST_DOWNLOAD -> Unit
            AppAnalyticActions.PODCAST_STOP -> Unit
            AppAnalyticActions.BANNER_CLICK -> Unit
            AppAnalyticActions.ISSUE_READ -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.Issue,
                    AppAnalyticsEvents.Actions.Read,
                    actionArguments["slug"],
                )
            }
            AppAnalyticActions.LOGIN_CATEGORIES -> Unit
            AppAnalyticActions.PUSH_SHOW -> Unit
            AppAnalyticActions.SEARCH_SELECT_ISSUE -> Unit
            AppAnalyticActions.BANNER_SHOW -> Unit
            AppAnalyticActions.SUBSCRIPTION_SELECT -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.Subscription,
                    AppAnalyticsEvents.Actions.SelectSubscription,
                    actionArguments["sku"],
                )
            }
            AppAnalyticActions.PODCAST_OPEN_SUB -> Unit
            AppAnalyticActions.READER_RSS_ONLINE -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.ReaderOnline,
                    AppAnalyticsEvents.Actions.RSS,
                    actionArguments["slug"],
                )
            }
            AppAnalyticActions.PODCAST_DENY_SUB -> Unit
            AppAnalyticActions.RSS_EXTERNAL_LINK -> Unit
            AppAnalyticActions.SEARCH_SELECT_ARTICLE -> Unit
            AppAnalyticActions.SEARCH_SELECT_PODCAST -> Unit
            AppAnalyticActions.PODCAST_PAUSE -> Unit
            AppAnalyticActions.OPEN_PODCAST_CYCLE -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.PodcastCycle,
                    AppAnalyticsEvents.Actions.Open,
                    actionArguments["slug"],
                )
            }
            AppAnalyticActions.PODCAST_RESUME -> Unit
            AppAnalyticActions.SUBSCRIPTION_PROPOSAL -> Unit
            AppAnalyticActions.SUBSCRIPTION_OPERATOR -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.Subscription,
                    AppAnalyticsEvents.Actions.OperatorSubscription,
                    actionArguments["sku"],
                )
            }
            AppAnalyticActions.ISSUE_LISTEN -> Unit
            AppAnalyticActions.SEARCH_QUERY -> {
                sendGoogleAction(
                    AppAnalyticsEvents.Categories.Search,
                    AppAnalyticsEvents.Actions.Query,
                    actionArguments["query"],
                )
            }
            AppAnalyticActions.ADD_PHONE -> Unit
            AppAnalyticActions.PUSH_OPEN -> Unit
            else -> Unit
        }
    }

    /**
     * Puts only the non-null values among action, label and value into the bundle and logs it with
     * the category as the event name. Example: ReaderOnline, RSS and "abc" give event
     * "ReaderOnline" with Action="RSS" and Label="abc".
     */
    private fun sendGoogleAction(category: String, action: String?, label: String?, value: String? = null) {
        if (skipAnalytics) return
        val params: Bundle = Bundle().apply {
            action?.let { putString("Action", action) }
            label?.let { putString("Label", label) }
            value?.let { putString("Value", value) }
        }
        Log.e("GA_params", "$category $params")
        firebaseAnalytics.logEvent(category, params)
    }

    /**
     * Uses Firebase's predefined screen_view event and parameter keys, so screen and screenClass
     * are reported as the screen name and the screen class.
     */
    private fun sendGoogleScreen(screen: String, screenClass: String) {
        if (skipAnalytics) return
        val params: Bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screen)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }
        Log.e("GA_params", "${FirebaseAnalytics.Event.SCREEN_VIEW} $params")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
