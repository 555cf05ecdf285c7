package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * Тип источника статей.
 */
enum class ArticleListType { UNION, RSS, ISSUE_ARTICLE }
