/*
 * Holds the string constants for navigation: argument keys that screens share, and route names
 * grouped by graph (top-level entry, the main container, login, and category choice during login).
 * These are const vals, so their values are copied into every place that uses them. Changing a
 * value therefore changes each route or argument lookup built from it, and every module that uses
 * it must be recompiled.
 */
package ru.melvono.kiozk.screens

import androidx.compose.runtime.Immutable

@Immutable
object Routes {
    @Immutable
    object CommonArgs {
        const val SOURCE: String = "source" //Source Screen: String
        const val TYPE: String = "type"
        const val CONTENT_TYPE: String = "contentType"
        const val ID: String = "id"

        // Screen Arguments
        const val QUERY: String = "q" //SearchResultsScreen: String
        const val CATEGORY_ID: String = "categoryId" //String
        const val START_FROM_PDF_PAGE: String = "startFromPdfPage" //Int
        const val ARTICLE_ID: String = "articleId" //String
        const val ISSUE_ID: String = "issueId" //String
        const val PODCAST_ID: String = "podcastId" //String
        const val CYCLE_ID: String = "cycleId" //String

        const val MAGAZINE_NAME: String = "magazineName" //String
        const val IS_DAY_MODE: String = "isDayMode" //Boolean
        const val FONT_SIZE: String = "fontSize"
        const val CATEGORY_INDEX: String = "categoryIndex" //Int
        const val IS_GALLERY: String = "isGallery" //Boolean
    }


    /**
     * Основные маршруты навигации
     *
     * */
    @Immutable
    object Entry {
        /**
         * Several values here, such as "splash", "login" and "main", are the same strings as
         * constants in ScreensViewModelType. The two sets are defined separately, so changing one
         * does not change the other.
         */
        const val R_LOGIN = "login"
        const val R_LOGIN_CATEGORIES = "login_categories"
        const val R_SUBSCRIPTIONS = "subscribe"
        const val R_SPLASH = "splash"
        const val R_MAIN = "main"
        const val R_ARTICLES_READER = "art_reader"
        const val R_READER = "reader"
    }


    /**
     * Маршруты внутри Родительского приложения (внутри контейнера)
     *
     * */
    @Immutable
    object Main {
        /**
         * These are the routes reached inside the main container. Names that are nearly the same,
         * such as "issues", "issue" and "issue_previews", are still distinct routes.
         */
        const val R_HOME = "home"
        const val R_ISSUES = "issues"
        const val R_ISSUE_PREVIEWS = "issue_previews"
        const val R_ISSUE = "issue"
        const val R_CYCLE = "cycle"
        const val R_ARTICLES = "articles"
        const val R_BONUSES = "bonuses"
        const val R_FAVORITE_STORIES = "stories_favorite"
        const val R_PODCASTS = "podcasts"
        const val R_LECTURES = "lectures"
        const val R_ABOUT = "about"
        const val R_PROFILE = "profile"

        const val R_SETTINGS = "settings"
        const val R_LOAD_AVATAR = "avatar"
        const val R_MY_SHELF = "my_shelf"
        const val R_SHELF_CONTENT = "shelf_content"
        const val R_FRESH_ISSUES = "fresh_issues"

        const val R_CHOOSE_USER_INTERESTS = "choose_user_interests"
        const val R_SEARCH_RESULTS = "search_results"
        const val R_MANAGE_SUBSCRIPTION = "manage_subscription"

        const val R_SUMMARIES = "summaries"
        const val R_SUMMARY = "summary"
    }

    /**
     * Маршруты внутри Логина Юзера
     *
     * */
    @Immutable
    object Login {
        /**
         * "auth" is also the value of ScreensViewModelType.VM_AUTH, but nothing links the two
         * constants.
         */
        const val R_AUTH = "auth"
        const val R_AUTH_VERIFY = "auth_verify"
    }

    /**
     * Маршруты внутри Выбора Категорий при Логине
     *
     * */
    @Immutable
    object ChooseCategories {
        const val R_LOGIN_USER_CATEGORIES = "choose_categories"
        const val R_LOGIN_USER_STARTERS = "choose_starter_categories"
    }
}
