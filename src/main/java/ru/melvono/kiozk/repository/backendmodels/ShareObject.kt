/*
 * Serializable backend model whose three optional strings each default to null and are copied
 * unchanged into ShareDTO by convertToDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

@Serializable
data class ShareObject(
    val url: String? = null,
    val title: String? = null,
    val description: String? = null
) : DTOBase<ShareDTO> {
	override fun convertToDTO(): ShareDTO = ShareDTO(
		url = url,
		title = title,
		description = description,
	)
}
