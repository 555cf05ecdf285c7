package ru.melvono.kiozk.navigation

/** What the article reader route needs of an article found by a link. */
data class ArticleMainData(val id: Int, val issueId: Int?, val source: String)
