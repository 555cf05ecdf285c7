package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * Every filter defaults to null, meaning not set. Only perPage has a value by default, which is 8.
 * Flag fields are Int and take 1 to switch the filter on, as their own docs say. As a data class,
 * two modifiers with the same values compare equal, and copy() can change one filter while keeping
 * the rest.
 */
data class IssueListModifier(
    /**
     * Содержит 1 вернет только те выпуски которые были помечены как избранные пользователем.
     */
    val favorite: Int? = null,
    /**
     * Содержит 1 вернет только те выпуски которые были помечены как нравится пользователем.
     */
    val like: Int? = null,
    /**
     * Содержит 1 вернет только те выпуски которые считаются посещенными пользователем.
     */
    val history: Int? = null,
    /**
     * Содержит 1 вернет только популярные выпуски.
     */
    val popular: Int? = null,
    /**
     * Содержит 1 вернет только рекомендованные выпуски.
     */
    val recommend: Int? = null,
    /**
     * Содержит 1 вернет только выпуски из журналов добавленных в избранное пользователем.
     */
    val magazineInFavorite: Int? = null,
    /**
     * Содержит ID выпуска, для которого подбираются рекомендованные выпуски.
     */
    val recommendForIssueId: String? = null,
    /**
     * Содержит 1 вернет только куплиные выпуски.
     */
    val bought: Int? = null,
    /**
     * Содержит 1 вернет только бесплатные выпуски.
     */
    val free: Int? = null,
    /**
     * Содержит 1 вернет только выпуски со статьями.
     */
    val hasArticles: Int? = null,
    /**
     * Содержит 1 в результате не возвращает выпсуки с одинаковыми ид журнала.
     */
    val distinct: Int? = null,
    /**
     * Содержит ID выпуска.
     */
    val issueId: String? = null,
    /**
     * Содержит id журнала id выпуска в парметр является обязательнеымы.
     */
    val magazineId: String? = null,

    val categoryId: String? = null,

    val excludeId: String? = null,
    /**
     * Содержит искомую строку.
     */
    val query: String? = null,
    /**
     * Показать выпуск по убывнию: -field | по возрастанию | field.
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
     * Это количество выпусков на одной странице.
     */
    val perPage: Int = 8
) : Modifier {
    companion object {

        /**
         * The two field names are joined with a comma into
         * "has_audio_episodes,magazine_in_favorite". The expand field still defaults to null, so
         * this value must be passed to it explicitly.
         */
        val BASE_EXPAND = "has_audio_episodes," +
                "magazine_in_favorite"
    }
}
