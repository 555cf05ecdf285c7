/*
 * Immutable search options implementing Modifier; text fields default to null, fragmentSize to 200
 * and perPage to 8.
 */
package ru.melvono.kiozk.modulesconnector.modifiers

data class SearchListModifier(
    val query: String? = null,
    val preTag: String? = null,
    val postTag: String? = null,
    val type: String? = null,
    val fragmentSize: Int = 200,
    val perPage: Int = 8
) : Modifier
