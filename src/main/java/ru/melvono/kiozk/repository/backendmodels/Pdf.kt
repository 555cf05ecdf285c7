/*
 * Backend PDF link with its expiry, converted to a PdfDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO

@Serializable
data class Pdf(
    val url: String = "",
    val expire: Long = 0L,

    )  : DTOBase<PdfDTO> {
    /**
     * Copies url and expire into the DTO in constructor order.
     */
    override fun convertToDTO(): PdfDTO = PdfDTO(url, expire)
}
