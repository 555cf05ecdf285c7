package ru.melvono.kiozk.screens.simplescreens.issuelist

import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO

/**
 * Данные экрана выпусков: заголовки категорий и сами категории
 */
data class IssuesScreenData(
    val categoriesHeaders: List<String> = emptyList(),
    val categories: List<CategoryDTO> = emptyList(),
)
