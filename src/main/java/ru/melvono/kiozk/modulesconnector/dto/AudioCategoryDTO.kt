/*
 * A serializable audio category, where any missing field decodes as null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class AudioCategoryDTO(val id: Int? = null, val slug: String? = null, val name: String? = null)
