package ru.melvono.kiozk.modulesconnector.modifiers

/**
 * Модификатор списка баннеров. По умолчанию part=app-new-middle.
 */
data class BannerListModifier(
    val part: String = "app-new-middle"
) : Modifier
