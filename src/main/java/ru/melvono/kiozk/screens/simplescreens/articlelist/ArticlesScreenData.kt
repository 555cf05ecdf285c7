/*
 * Holds the article screen's category tab titles and matching category objects.
 */
package ru.melvono.kiozk.screens.simplescreens.articlelist

import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO

data class ArticlesScreenData(
    val categoriesHeaders: List<String> = emptyList(),
    val categories: List<CategoryDTO> = emptyList(),
)
