/*
 * Describes a configuration payload decoded with kotlinx.serialization, gathering authorization,
 * Android settings, profile fields, three social providers, country, a downloaded article limit,
 * and category, magazine and audio category lists into one object.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key missing from the input decodes to null instead of
 * failing; the JSON key audio_categories fills podcastsCategories.
 */
@Serializable
data class ConfigDTO(
    @SerialName("authorization") val authorization: AuthDTO? = null,
    @SerialName("android") val android: AndroidSettingsDTO? = null,
    @SerialName("profile") val profile: ProfileFieldsDTO? = null,
    @SerialName("google") val google: SocialDTO? = null,
    @SerialName("vkontakte") val vkontakte: SocialDTO? = null,
    @SerialName("yandex") val yandex: SocialDTO? = null,
    @SerialName("downloaded_article_limit") val downloadedArticleLimit: Int? = null,
    @SerialName("country") val country: CountryDTO? = null,
    @SerialName("categories") val categories: List<CategoryDTO>? = null,
    @SerialName("magazine_categories") val magazineCategories: List<CategoryDTO>? = null,
    @SerialName("magazinesObjects") val magazinesObjects: List<MagazineDTO>? = null,
    @SerialName("audio_categories") val podcastsCategories: List<AudioCategoryDTO>? = null,
)
