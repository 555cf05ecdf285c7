/*
 * Names each kind of screen view model as a string constant;
 * ScreensViewModelProvider.getViewModelByType matches these exact values to choose which class to
 * build. Some values equal route names in Routes, such as "splash", "home" and "issues", while
 * others differ: VM_SUB is "subscriptions" but the route is "subscribe". Code that passes a route
 * name where a type is expected therefore only works when the two strings happen to match.
 */
package ru.melvono.kiozk.screens

import androidx.compose.runtime.Immutable

@Immutable
object ScreensViewModelType {
    const val VM_SPLASH: String = "splash"
    const val VM_LOGIN: String = "login"
    const val VM_AUTH: String = "auth"
    const val VM_PASS: String = "pass"
    const val VM_MAIN: String = "main"
    const val VM_HOME: String = "home"
    const val VM_ISSUES: String = "issues"
    const val VM_ISSUE: String = "issue"
    const val VM_CYCLE: String = "cycle"
    const val VM_ARTICLES: String = "articles"
    const val VM_FAVORITE_STORIES: String = "favoriteStories"
    const val VM_PODCASTS: String = "podcasts"
    const val VM_READER: String = "reader"
    const val VM_ABOUT: String = "about"
    const val VM_PROFILE: String = "profile"

    const val VM_SUB: String = "subscriptions"
    const val VM_SETTINGS: String = "settings"
    const val VM_LOAD_AVATAR: String = "loadAvatar"
    const val VM_SHELF: String = "shelf"
    const val VM_SHELF_LIST: String = "shelfList"
    const val VM_CYCLES: String = "cycles"
    const val VM_FRESH_ISSUES: String = "freshIssues"
    const val VM_SEARCH: String = "searchResults"
    const val VM_SUMMARIES: String = "summaries"
    const val VM_SUMMARY: String = "summary"

    const val VM_LOGIN_CATEGORIES: String = "loginCategories"
    const val VM_USER_INTERESTS: String = "userInterests"
    const val VM_ARTICLES_READER: String = "articlesReader"
}
