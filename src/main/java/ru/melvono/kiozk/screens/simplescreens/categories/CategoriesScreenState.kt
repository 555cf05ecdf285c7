/*
 * Holds one immutable snapshot of the interests screen: the available categories and sources, the
 * ids loaded as the saved baseline ("started"), the ids currently picked ("selected"), and whether
 * saving is disabled.
 */
package ru.melvono.kiozk.screens.simplescreens.categories

data class CategoriesScreenState(
        val mainCategories: List<CategoryState> = listOf(),
        val selectedMainCategories: Set<Int> = setOf(),
        val startedMainCategories: Set<Int> = setOf(),

        val sources: List<CategoryState> = listOf(),
        val startedSources: Set<Int> = setOf(),
        val selectedSources: Set<Int> = setOf(),
        val disabled: Boolean = true
)
