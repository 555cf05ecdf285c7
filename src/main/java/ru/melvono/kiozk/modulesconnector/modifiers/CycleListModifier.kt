package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * Модификатор списка циклов.
 *
 *  - [perPage] — размер страницы (по умолчанию 20).
 */
data class CycleListModifier(
    val recommend: Int? = null,
    val type: Int? = null,
    val categoryId: Int? = null,
    val perPage: Int = 20
) : Modifier
