/*
 * A banner's navigation targets and image; a null field means that target is absent.
 */
package ru.melvono.kiozk.views.content.banner

data class BannerCellState(
    val id: Int = 0,
    val issueId: Int? = null,
    val issueArticleId: Int? = null,
    val magazineId: Int? = null,
    val categoryId: Int? = null,
    val url: String? = null,
    val image: String? = null
)
