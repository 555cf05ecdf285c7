package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

// Модель данных подкаста для сериализации/десериализации
@Serializable
data class PodcastDTO(
    // Идентификатор подкаста
    var id: Int = 0,

    @SerialName("first_rus") val firstRus: Boolean? = false,

    // Идентификатор теста подкаста
    @SerialName("quiz_id") val quizId: Int? = null,

    // Значок подкаста
    val badge: String? = null,

    // Рейтинг подкаста
    val score: Float? = null,

    // Отметка «нравится» пользователя
    @SerialName("like") var likeValue: Int = 0,

    // Теги или метки, связанные с подкастом
    val tags: List<String>? = null,

    // Есть ли отзыв пользователя
    @SerialName("user_review") val userReview: Boolean? = false,

    // Заголовок подкаста
    val title: String? = null,

    // Заголовок для поиска
    val searchTitle: String? = null,

    // Описание подкаста
    val description: String? = null,

    // Автор подкаста
    val author: String? = null,

    // Описание для поиска
    val searchDescription: String? = null,

    // Источник подкаста
    val source: String? = null,

    // Пользовательская оценка подкаста
    @SerialName("user_score") val userScore: Int? = null,

    // В избранном
    @SerialName("in_favorite") var inFavorite: Boolean? = false,

    // Идентификатор статьи выпуска
    @SerialName("issue_article_id") val issueArticleId: Int? = null,

    // Диалог отказа в доступе
    @SerialName("access_deny_dialog") val accessDenyDialog: String? = null,

    // Идентификатор статьи
    @SerialName("article_id") val articleId: Int? = null,

    // Поле типа эпизода подкаста
    @SerialName("type") val episodeType: Int? = null,

    // Ограничение по возрасту
    @SerialName("age_restrict") val ageRestrict: Int? = null,

    // Срок, до которого действует покупка
    @SerialName("bought_to") val boughtTo: Long? = null,

    // Идентификатор выпуска журнала
    @SerialName("issue_id") val issueId: Int? = null,

    // Длительность озвучки подкаста
    @SerialName("voice_time") val voiceTime: Float? = null,

    // Изображения подкаста
    val image: List<ImageDTO>? = null,

    // Список аудио файлов
    val voices: List<AudioFileDescriptionDTO>? = null,

    // Идентификаторы рубрик
    @SerialName("rubric_ids") val rubricIds: List<Int>? = null,

    // Текущее время воспроизведения
    @SerialName("current_time") var currentTime: Long = 0,

    // Признак прослушанности
    @SerialName("is_listened") var isListened: Boolean = false,

    // Признак сокращённого контента
    @SerialName("is_content_shortened") val isContentShortened: Boolean = false,

    // Количество оценок
    @SerialName("score_count") val scoreСount: Int? = null,

    ) {
    /**
     * Конвертация [score] в [rating],
     * с ограничением до ОДНОГО символа после запятой
     */
    val rating: Float
        get() = if (score != null) {
            (score * 10).roundToInt() / 10.0f
        } else {
            // A missing score reads as a rating of 0, so callers cannot tell it apart from a real
            // zero score. In the branch above, the score is scaled by 10, rounded to the nearest
            // whole number and scaled back, e.g. 4.46 -> 44.6 -> 45 -> 4.5, and 3.04 -> 30.4 -> 30
            // -> 3.0. A NaN score makes roundToInt throw instead of falling through to this value.
            0f
        }

    /**
     * Теги одной строкой: каждый с префиксом "#", разделитель — два пробела
     */
    val tagsString: String
        get() = if (tags.isNullOrEmpty()) "" else "#" + tags.joinToString("  #")
}
