@file:JvmName("ImageKt")

package ru.melvono.kiozk.repository.backendmodels

import ru.melvono.kiozk.modulesconnector.dto.ImageDTO

// Url of the last image of the given type; falls back to the first image's url
fun List<Image>?.getImageUrlByType(type: String = "m"): String =
    this?.findLast {
        // A matching image with a null url also falls back to the first image.
        it.type.orEmpty() == type
    }?.url
        ?: this?.getOrNull(0)?.url.orEmpty()

/**
 * A null list stays null.
 */
fun List<Image>?.convertToDTO(): List<ImageDTO>? = this?.map {
    ImageDTO(
        url = it.url,
        width = it.width,
        height = it.height,
        type = it.type,
        expire = it.expire
    )
}
