/*
 * Serializable model whose optional enable flag convertToDTO copies unchanged into an
 * AuthFieldDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AuthFieldDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * The null default lets enable be missing from decoded input.
 */
@Serializable
data class AuthField(
    val enable: Boolean? = null
) : DTOBase<AuthFieldDTO> {
    override fun convertToDTO(): AuthFieldDTO {
        return AuthFieldDTO(
            enable = enable
        )
    }
}
