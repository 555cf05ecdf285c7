/*
 * Serializable backend model whose four optional Long fields each default to null and convert
 * one-to-one into RateUsTimesDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.RateUsTimesDTO

@Serializable
data class RateUsTimes(
	val start: Long? = null,
	val ignore: Long? = null,
	val like: Long? = null,
	val dislike: Long? = null
) : DTOBase<RateUsTimesDTO> {
	/**
	 * Null fields pass through unchanged, so a field missing from the source stays null in the
	 * DTO.
	 */
	override fun convertToDTO(): RateUsTimesDTO = RateUsTimesDTO(
		start = start,
		ignore = ignore,
		like = like,
		dislike = dislike,
	)
}
