/*
 * Keeps one shared string built once, on first use of the object.
 */
package ru.melvono.kiozk.userservice

object UserUtils {
    /**
     * Fourteen profile field names joined by commas without spaces, in list order, for example
     * "city_name,country_name,socials,…".
     */
    val expandProfileFields = arrayListOf(
        "city_name",
        "country_name",
        "socials",
        "placeholders",
        "tags",
        "interesting_categories_ids",
        "uninteresting_categories_ids",
        "partner_slug",
        "token",
        "subscriptions",
        "boughts",
        "mobile_operator_code_name",
        "article_downloaded_count",
        "available_free_articles_count"
    ).joinToString(",")
}
