/*
 * Extension functions that take the url of the last image whose type matches and is not excluded,
 * or else the first image's url, or an empty string.
 */
@file:JvmName("ImageDTOKt")

package ru.melvono.kiozk.modulesconnector.dto

// Picks the last image of the given type, falling back to the first image's url.
fun List<ImageDTO>?.getImageUrlByType(type: String = "m", exclude: String = ""): String {
    if (this == null) return ""
    var image: ImageDTO? = null

    for (i in this.indices.reversed()){
        val iImage = this[i]
        // Elvis binds tighter than ==, so a null type compares as "": type "" matches untyped
        // images.
        if (iImage.type ?: "" == type && iImage.type != exclude) {
            image = iImage
            break
        }
    }

    // Empty list or null url yields "".
    return image?.url ?: this.getOrNull(0)?.url ?: ""
}

fun List<ImageDTO>?.getImageUrlByTypeExcluded(type: String = "m", exclude: String = "m"): String {
    if (this == null) return ""
    var image: ImageDTO? = null

    for (i in this.indices.reversed()){
        val iImage = this[i]
        if (iImage.type ?: "" == type && iImage.type != exclude) {
            image = iImage
            break
        }
    }

    return image?.url ?: this.getOrNull(0)?.url ?: ""
}
