package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * All filters default to null except perPage, which is 8. The IDs episodeId and categoryId are Int
 * here, while cycleId and ids are String. type takes 0, 1 or 2 as described in its doc.
 * startedPaginationKey is taken from the pagination key in the metadata.
 */
data class PodcastListModifier(
    /**
     * Содержит ID серии позволяет выбрать только эпизоды комплексного подкаста.
     */
    val cycleId: String? = null,
    /**
     * ID эпизодов. Если передано вернутся только эпизоды с указанным ID.
     */
    val ids: String? = null,
    /**
     * Передайте 1 чтобы получить подкасты из выбора редакции.
     */
    val editorsChoice: Int? = null,
    /**
     * Передайте 1 чтобы получить рекомендуемые подкасты.
     */
    val recommend: Int? = null,
    /**
     * ID авторского подкаста. Если передано вернутся только подкасты, которые имеют связь с авторским подкастом.
     */
    val episodeId: Int? = null,
    /**
     * Передайте 1 чтобы получить только подкасты, которые есть в избранном.
     */
    val favorite: Int? = null,
    /**
     * Передайте 1 чтобы получить только подкасты, которые нравятся.
     */
    val like: Int? = null,
    /**
     * Нужно передать id типа подкастов(0 - все, 1 - авторские, 2 - комлпексные).
     */
    val type: Int? = null,
    /**
     * Позволяет вернуть только подкасты, которые имеют связь с категориями(Путешествия, Стиль и так далее). Можно передать id категории.
     */
    val categoryId: Int? = null,
    /**
     * Позволяет вернуть только непрослушанные подкасты. Передайте 1 чтобы активировать.
     */
    val history: Int? = null,
    /**
     * Здесь можно указать поля, по которым можно сортировать выборку.
     */
    val sort: String? = null,
    /**
     * Указывает какие поля можно разворачивать.
     */
    val expand: String? = null,
    /**
     * Указывает какие поля можно извлечь.
     */
    val fields: String? = null,
    /**
     * Это ключ пагинации в метаинформации.
     */
    val startedPaginationKey: String? = null,
    /**
     * Содержит, сколько возвращать подкастов на одной странице.
     */
    val perPage: Int = 8
) : Modifier
