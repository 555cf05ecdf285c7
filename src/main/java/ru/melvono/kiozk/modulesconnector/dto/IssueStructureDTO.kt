/*
 * Holds a decoded issue structure (articles, pages, content indices, status and read mode) and
 * answers whether the issue is accessible.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing JSON keys decode without error, and an absent status
 * counts as accessible.
 */
@Serializable
data class IssueStructureDTO(
    val articles: List<ArticleDTO>? = null,
    val pages: List<IssueStructurePageDTO>? = null,
    val contents: List<Int>? = null,
    val status: Int? = 0,
    @SerialName("issue_read_mode") val issueReadMode: Int? = null
) {
    /**
     * True only when status equals 0; an explicit null or any other status gives false.
     */
    fun isAccessed(): Boolean = status == 0
}
