/*
 * Serializable page entry of an issue structure; fields missing from input decode to index 0,
 * false or null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class IssueStructurePageDTO(
    val index: Int = 0,
    val contents: Boolean = false,
    val thumb: ImageDTO? = null,
    val image: ImageDTO? = null,
    val pdf: PdfDTO? = null,
)
