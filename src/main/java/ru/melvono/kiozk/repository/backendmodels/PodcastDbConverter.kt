/*
 * Converts podcasts between PodcastDTO and the PodcastDb row, which stores the full DTO as JSON
 * alongside separate user-state columns.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.utils.JSON
import ru.melvono.kiozk.repository.networkclient.NetworkClient

object PodcastDbConverter {
	private val client = NetworkClient

	/**
	 * Throws if the stored JSON cannot be decoded as a PodcastDTO.
	 */
	fun getPodcast(podcastDb: PodcastDb): PodcastDTO {
		// Column values override the same four fields decoded from JSON, so column-only updates
		// still appear in the returned DTO.
		return JSON.json.decodeFromString<PodcastDTO>(podcastDb.json).apply {
			inFavorite = podcastDb.inFavorite
			isListened = podcastDb.isListened
			currentTime = podcastDb.currentTime
			likeValue = podcastDb.likeValue
		}
	}

	/**
	 * A null inFavorite is stored as false, and createdAt is reset to the current time on
	 * every call.
	 */
	fun getPodcastDb(podcast: PodcastDTO) = PodcastDb(
		id = podcast.id,
		json = JSON.json.encodeToString(podcast),
		inFavorite = podcast.inFavorite ?: false,
		isListened = podcast.isListened,
		issueId = podcast.issueId,
		currentTime = podcast.currentTime,
		likeValue = podcast.likeValue,
		createdAt = System.currentTimeMillis()
	)

}
