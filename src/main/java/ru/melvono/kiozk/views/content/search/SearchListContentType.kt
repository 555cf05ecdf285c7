/*
 * Kinds of content a search result list can hold.
 */
package ru.melvono.kiozk.views.content.search

enum class SearchListContentType{
    ARTICLE, PODCAST
}
