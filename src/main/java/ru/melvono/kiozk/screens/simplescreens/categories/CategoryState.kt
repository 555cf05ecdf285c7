package ru.melvono.kiozk.screens.simplescreens.categories

/**
 * One row of the interests lists: the id of a category or magazine and the name shown for it.
 */
data class CategoryState(
        val id: Int,
        val name: String
)
