/*
 * Immutable snapshot of search box visibility, focus, typed text and suggestions.
 */
package ru.melvono.kiozk.views.content.search

data class SearchBoxState(
    val visible: Boolean =false,
    val active: Boolean =false,
    val currentValue: String = "",
    val data: List<String> = listOf(),
    )
