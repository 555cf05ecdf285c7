/*
 * Decodes the backend configuration JSON and turns it into a ConfigDTO, converting each nested
 * section through its own convertToDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.ConfigDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property defaults to null, so keys absent from the JSON decode as null; keys without
 * SerialName, such as magazinesObjects, are matched by property name.
 */
@Serializable
data class Config(
    val authorization: Auth? = null,
    val android: AndroidSettings? = null,
    val profile: ProfileFields? = null,
    val google: Social? = null,
    val vkontakte: Social? = null,
    val yandex: Social? = null,

    @SerialName("downloaded_article_limit")
    val downloadedArticleLimit: Int? = null,

    val country: Country? = null,

    val categories: List<Category>? = null,

    @SerialName("magazine_categories")
    val magazineCategories: List<Category>? = null,

    val magazinesObjects: List<Magazine>? = null,

    @SerialName("audio_categories")
    val podcastsCategories: List<AudioCategory>? = null,
) : DTOBase<ConfigDTO> {

    /**
     * Null sections stay null, and lists are converted element by element, so an empty list yields
     * an empty list.
     */
    override fun convertToDTO(): ConfigDTO {
        // Arguments are positional, so their order must match ConfigDTO's constructor parameters.
        return ConfigDTO(
            authorization?.convertToDTO(),
            android?.convertToDTO(),
            profile?.convertToDTO(),
            google?.convertToDTO(),
            vkontakte?.convertToDTO(),
            yandex?.convertToDTO(),
            downloadedArticleLimit,
            country?.convertToDTO(),
            categories?.map { it.convertToDTO() },
            magazineCategories?.map { it.convertToDTO() },
            magazinesObjects?.map { it.convertToDTO() },
            podcastsCategories?.map { it.convertToDTO() }
        )
    }
}
