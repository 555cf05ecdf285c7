/*
 * Serializable holder of optional category and magazine lists; both default to null, so either can
 * be absent when decoded.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.MagazineDTO

@Serializable
data class UserInterests(
    val categories: List<CategoryDTO>? = null,
    val magazines: List<MagazineDTO>? = null,
)
