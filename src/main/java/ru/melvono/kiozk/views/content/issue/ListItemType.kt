/*
 * Defines the two item types a list can use: COMMON and SEARCH.
 */
package ru.melvono.kiozk.views.content.issue

enum class ListItemType {
    COMMON,
    SEARCH,
}
