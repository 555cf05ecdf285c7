/*
 * Holds a magazine issue as decoded from backend JSON, with snake_case keys mapped to properties
 * through SerialName, and turns it into an IssueDTO through DTOBase. Conversion goes one way:
 * podcasts, structure, cover and previews each convert through their own convertToDTO before all
 * values are passed positionally to IssueDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO

/**
 * Every property has a default, so kotlinx.serialization can decode objects that omit any key; for
 * example, a missing id becomes 0, a missing magazine_in_favorite becomes false and a missing
 * cover becomes null.
 */
@Serializable
data class Issue(
    val id: Int = 0,
    @SerialName("audio_episodes")
    val audioEpisodes: List<Podcast>? = null,
    val structure: IssueStructure? = null,
    @SerialName("magazine_in_favorite")
    var isFollowed: Boolean? = false,
    @SerialName("magazine_id")
    val magazineId: Int = 0,
    @SerialName("magazine_name")
    val magazineName: String? = null,
    val number: String? = null,
    val date: String? = null,
    val cover: List<Image>? = null,
    @SerialName("magazine_content_rating")
    val magazineContentRating: Int = 0,
    @SerialName("magazine_periodicity")
    val magazinePeriodicity: Int = 0,
    @SerialName("is_free")
    val isFree: Boolean = false,
    @SerialName("has_articles")
    val hasArticles: Boolean = false,
    @SerialName("has_audio_episodes")
    val hasAudioEpisodes: Boolean = false,
    @SerialName("in_favorite")
    var inFavorite: Boolean? = false,
    @SerialName("bought_to")
    val boughtTo: Long? = null,
    @SerialName("bought_type")
    val boughtType: Int? = null,
    val description: String? = null,
    val previews: List<List<Image>>? = null,
    @SerialName("magazine_slug_or_id")
    val magazineSlugOrId: String? = null,
    @SerialName("categories_ids")
    val categoriesIds: List<Int>? = null
) : DTOBase<IssueDTO> {
    override fun convertToDTO(): IssueDTO {
        // A null episode list stays null rather than becoming an empty list.
        val audioEpisodesDTO = audioEpisodes?.map { it.convertToDTO() }
        val structureDTO = structure?.convertToDTO()
        // Cover uses a convertToDTO extension that is called on the nullable list itself, so no
        // safe call is used here.
        val coverDTO = cover.convertToDTO()
        // Each inner preview list must convert to a non-null value, or !! throws
        // NullPointerException and the whole conversion fails.
        val previewsDTO = previews?.map { it.convertToDTO()!! }
        // The arguments are positional, so their order must match IssueDTO's constructor; swapping
        // two arguments of the same type, such as magazineContentRating and magazinePeriodicity,
        // would still compile but assign the wrong values.
        return IssueDTO(
            id,
            audioEpisodesDTO,
            structureDTO,
            isFollowed,
            magazineId,
            magazineName,
            number,
            date,
            coverDTO,
            magazineContentRating,
            magazinePeriodicity,
            isFree,
            hasArticles,
            hasAudioEpisodes,
            inFavorite,
            boughtTo,
            boughtType,
            description,
            previewsDTO,
            magazineSlugOrId,
            categoriesIds
        )
    }
}
