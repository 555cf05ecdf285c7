package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * Модификатор списка статей.
 *
 * Все поля опциональны; null означает, что параметр не задан.
 * Тип источника статей задаётся через [articlesType].
 */
data class ArticleListModifier(
    val articlesType: ArticleListType = ArticleListType.UNION,
    val favorite: Int? = null,
    val like: Int? = null,
    val history: Int? = null,
    val popular: Int? = null,
    val recommend: Int? = null,
    val editorsChoice: Int? = null,
    val recommendForIssueId: String? = null,
    val recommendForMagazineId: String? = null,
    val recommendForIssueArticleId: String? = null,
    val articleId: String? = null,
    val issueArticleId: String? = null,
    val voice: Int? = null,
    val bought: Int? = null,
    val withHidden: Int? = null,
    val free: Int? = null,
    val distinct: Int? = null,
    val issueId: String? = null,
    val magazineId: String? = null,
    val categoryId: String? = null,
    val excludeId: String? = null,
    val query: String? = null,
    val sort: String? = null,
    val expand: String? = null,
    val fields: String? = null,
    val startedPaginationKey: String? = null,
    val perPage: Int = 8,
    // Показывать ли бейдж категории.
    val showCategoryBadge: Boolean = true
) : Modifier
