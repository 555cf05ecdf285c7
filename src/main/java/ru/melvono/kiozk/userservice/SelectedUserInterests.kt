/*
 * Pairs two integer id lists, categories and magazines, both empty by default.
 */
package ru.melvono.kiozk.userservice

data class SelectedUserInterests(
    val categories: List<Int> = emptyList(),
    val magazines: List<Int> = emptyList(),
)
