/*
 * Direction in which an article list lays out its items.
 */
package ru.melvono.kiozk.views.content.article

enum class ListOrientation {
    HORIZONTAL,
    VERTICAL,
}
