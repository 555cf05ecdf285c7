/*
 * Kinds of content an element can be, including banners and search results.
 */
package ru.melvono.kiozk.views.content

/**
 * Тип контента элемента
 */
enum class ContentType {
    ISSUE,
    ARTICLE,
    PODCAST,
    CYCLE,
    BANNER,
    SEARCH
}
