/*
 * Holds a podcast subcategory as the backend sends it, with its images, cycles, parent id and
 * purchase fields, decoded by kotlinx.serialization.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the payload decodes to null; SerialName
 * maps backend keys such as audio_cycles_count onto these property names.
 */
@Serializable
data class PodcastSubcategory(
    @SerialName("name")
    val title: String? = null,

    val image: List<Image>? = null,

    @SerialName("audio_cycles_count")
    val cyclesCount: Int? = null,

    @SerialName("bought_type")
    val boughtType: Int? = null,

    @SerialName("parent_id")
    val parentId: Int? = null,

    @SerialName("bought_to")
    val boughtTo: Long? = null,

    @SerialName("audio_cycles")
    val cycles: List<PodcastCycle>? = null
)
