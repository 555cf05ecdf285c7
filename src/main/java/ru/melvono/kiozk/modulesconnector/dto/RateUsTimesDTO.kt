/*
 * Serializable holder of four nullable Long fields, each null unless set.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class RateUsTimesDTO(
    val start: Long? = null,
    val ignore: Long? = null,
    val like: Long? = null,
    val dislike: Long? = null
)
