package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable

/**
 * Описание видео файла
 */
@Serializable
data class VideoFileDescription(
    // ссылка
    val url: String? = null,
    // ширина
    val width: Int = 0,
    // высота
    val height: Int = 0,
    // тип контента
    val type: String? = null
)
