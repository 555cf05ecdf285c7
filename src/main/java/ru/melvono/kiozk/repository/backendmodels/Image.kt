/*
 * Serializable backend image record; when a field is absent, width, height and expire take 0 and
 * url and type take null.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO

@Serializable
data class Image(
    val url: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val type: String? = null,
    val expire: Int = 0
) : DTOBase<ImageDTO> {
    /**
     * Copies all five fields unchanged, keeping zero sizes and null strings.
     */
    override fun convertToDTO() = ImageDTO(
        url = url,
        width = width,
        height = height,
        type = type,
        expire = expire
    )
}
