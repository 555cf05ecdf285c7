/*
 * Describes one podcast episode as the backend sends it and turns it into a PodcastDTO.
 * kotlinx.serialization decodes each JSON key named in @SerialName into a field, and a missing key
 * takes that field's default. Two helpers format the score and the tags for display. convertToDTO
 * copies the fields into the DTO and converts the nested image and voice lists along the way.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import kotlin.math.roundToInt

/**
 * Fields declared var (id, likeValue, inFavorite, currentTime, isListened) can be changed after
 * decoding. A missing "current_time" or "is_listened" key decodes to 0 and false.
 */
@Serializable
data class Podcast(
    @SerialName("id")
    var id: Int = 0,
    @SerialName("video_trailer")
    val videoTrailers: List<VideoFileDescription>? = null,
    @SerialName("video_trailer_image")
    val videoTrailerImages: List<Image>? = null,
    @SerialName("has_video_trailer")
    val hasVideoTrailer: Boolean? = false,
    @SerialName("first_rus")
    val firstRus: Boolean? = false,
    @SerialName("quiz_id")
    val quizId: Int? = null,
    @SerialName("badge")
    val badge: String? = null,
    @SerialName("score")
    val score: Float? = null,
    @SerialName("like")
    var likeValue: Int = 0, //если значение не пришло, то по умолчанию ноль. Значит лайков нет, но возможно скоро будет
    @SerialName("tags")
    val tags: List<String>? = null,
    @SerialName("user_review")
    val userReview: Boolean? = false,

    @SerialName("title")
    val title: String? = null,

    @SerialName("searchTitle")
    val searchTitle: String? = null,

    @SerialName("description")
    val description: String? = null,

    @SerialName("author")
    val author: String? = null,

    @SerialName("searchDescription")
    val searchDescription: String? = null,

    @SerialName("source")
    val source: String? = null,

    @SerialName("user_score")
    val userScore: Int? = null,

    @SerialName("in_favorite")
    var inFavorite: Boolean? = false,

    @SerialName("issue_article_id")
    val issueArticleId: Int? = null,

    @SerialName("access_deny_dialog")
    val accessDenyDialog: String? = null,

    @SerialName("article_id")
    val articleId: Int? = null,

    @SerialName("type")
    val episodeType: Int? = null,

    @SerialName("age_restrict")
    val ageRestrict: Int? = null,

    @SerialName("bought_to")
    val boughtTo: Long? = null,

    @SerialName("issue_id")
    val issueId: Int? = null,

    @SerialName("voice_time")
    val voiceTime: Float? = null,

    @SerialName("image")
    val image: List<Image>? = null,

    @SerialName("voices")
    val voices: List<AudioFileDescription>? = null,

    @SerialName("rubric_ids")
    val rubricIds: List<Int>? = null,

    @SerialName("current_time")
    var currentTime: Long = 0,

    @SerialName("is_listened")
    var isListened: Boolean = false,

    @SerialName("is_content_shortened")
    val isContentShortened: Boolean = false,

    @SerialName("score_count")
    val scoreСount: Int? = null

    ) : DTOBase<PodcastDTO> {

    // Rounds score to one decimal place. For example, 4.26 becomes 42.6, roundToInt gives 43, and
    // dividing by 10 gives 4.3f.
    fun getRating(): Float{
            // A null score yields 0.0f, so a missing score and a real zero look the same.
            return score?.let { tmpScore ->
                ((tmpScore*10).roundToInt()/10.0f)
            }?: 0.0f
    }

    // Joins tags with "  #" and adds a leading "#". For example, ["a","b"] becomes "#a  #b". Both
    // a null list and an empty list yield "".
    fun getTagsString() = tags?.let { tmpTags ->
        if (tmpTags.isEmpty()) {
            ""
        } else {
            "#"+tmpTags.joinToString(separator="  #")
        }
    }?: ""
    override fun convertToDTO(): PodcastDTO {
        // Arguments are passed by position, so any change to PodcastDTO's parameter order must be
        // mirrored here. The videoTrailers, videoTrailerImages and hasVideoTrailer fields are not
        // passed. A null voices list stays null instead of becoming an empty list.
        return PodcastDTO(
            id, firstRus, quizId, badge, score, likeValue, tags, userReview,
            title, searchTitle, description, author, searchDescription, source, userScore,
            inFavorite, issueArticleId, accessDenyDialog, articleId, episodeType, ageRestrict, boughtTo,
            issueId, voiceTime, image.convertToDTO(),
            voices?.let { voiceItems -> voiceItems.map { voiceItem ->  voiceItem.convertToDTO()}},
            rubricIds, currentTime, isListened,
            isContentShortened, scoreСount
                )
    }




}
