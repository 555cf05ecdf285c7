/*
 * Serializable podcast rubric whose snake_case JSON keys map to camelCase properties; every field
 * has a default, so keys absent from the JSON still decode.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PodcastRubric(
	var id: Int = 0,
	val title: String? = null,
	val description: String? = null,
	@SerialName("bought_type")
	val boughtType: Int? = null,
	@SerialName("slug_or_id")
	val slug: String? = null,
	@SerialName("podcasts_duration")
	val podcastsDuration: Float? = null,
	val image: List<Image>? = null,
	@SerialName("image_tablet")
	val imageTablet: List<Image>? = null,
	@SerialName("audio_episodes")
	val podcasts: List<Podcast>? = null
)
