/*
 * Navigation callbacks a banner click can dispatch to, one per target kind.
 */
package ru.melvono.kiozk.views.content.banner

interface BannerCellClick {
    val openIssue: (Int) -> Unit
    val openMagazine: (Int) -> Unit
    val openCategory: (Int) -> Unit
    val openArticle: (Int) -> Unit
    val openUrl: (String) -> Unit
}
