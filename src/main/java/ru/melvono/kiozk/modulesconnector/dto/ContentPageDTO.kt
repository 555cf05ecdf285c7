/*
 * Serializable page of content sections; an absent sections field decodes to null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class ContentPageDTO(
    val sections: List<ContentSectionDTO>? = null
)
