package ru.melvono.kiozk.push.fcm

import android.graphics.Color

/**
 * Структура данных:
 *
 * type - kzarticle
 * id - article id
 * issue_id - номер выпуска
 *
 * type - kzaudiocycle
 * id - id
 * audio_episode_id - аудио эпизод id
 *
 * type - kzaudiocategory
 * id - id
 * parent_id - родительский id
 *
 * type - kzaudiosummary
 * autoplay - автовоспроизведение при открытии
 *
 * type - kzissue
 * id - issue id
 *
 * type - kzrssarticle
 * id - article id
 * issue_id - issue id
 *
 * type - kzurl
 * url - адрес перехода
 * title - заголовок
 * text - текст
 * gcm.notification.color - цвет уведомления,
 * gcm.notification.icon - кастомная иконка уведомления
 *
 * type - kzlimitedendingnotify, kzpromocodenotify - не обрабатываются
 *
 * type - SubscriptionStatusChanges
 * name - ActiveSubscription - Подписка активна
 * name - InitialSubscription
 * name - NoneSubscription - Подписка не активна
 * name - SuspendSubscription
*/
object PushParser {

    fun parse(data: Map<String, String>): PushDTO? {
        val nameKey = data["name"]

        if (nameKey != null) {
            //push без данных о статье, к выпуску не относится
            if (nameKey == SUB_INIT || nameKey == SUB_NONE || nameKey == SUB_SUSPEND || nameKey == SUB_ACTIVE)
                // A known subscription name wins over any type. The result has id -2 and carries
                // no article data.
                return PushDTO(-2, collapseKey = SUB_STATUS_CHANGE)
        }

        val typeKey = data["type"]
        val (articleId, issueId) = when (typeKey) {
            URL_TYPE -> {
                // A missing id becomes -1, but a non-numeric id throws NumberFormatException.
                val id = data["id"]?.toInt() ?: -1
                val url = data["url"] ?: ""

                // Notification keys take priority over the plain title and text keys.
                val title = data[GCM_TITLE] ?: data["title"]
                val body = data[GCM_BODY] ?: data["text"]
                val tag = data[GCM_TAG]
                val color = data[GCM_COLOR] ?: "#000000"
                val icon = data[GCM_ICON] ?: data["image_src"] ?: ""

                // URL pushes have no issue id and pass flag 1. An empty gid is treated as no
                // group.
                return PushDTO(
                    id, null, title, body, url, tag, Color.parseColor(color), icon, collapseKey = typeKey, 1, gid = data["gid"].isNullOrEmpty().let { if (it) null else data["gid"] }
                )
            }

            // Here the second value is the episode id, carried in the issue id slot.
            AUDIO_EPISODE_TYPE -> Pair(data["id"]?.toInt() ?: -1, data["audio_episode_id"]?.toInt() ?: -1)
            // Here the second value is the parent id, carried in the issue id slot.
            AUDIO_CATEGORY -> Pair(data["id"]?.toInt() ?: -1, data["parent_id"]?.toInt() ?: -1)

            // Null means no notification is built for these types.
            LIMITED_TYPE_ENDING, PROMO_TYPE -> {
                return null
            }

            else -> Pair(data["id"]?.toInt() ?: -1, data["issue_id"]?.toInt() ?: -1)
        }

        val title = data[GCM_TITLE] ?: data["title"]
        val body = data[GCM_BODY] ?: data["text"]
        val tag = data[GCM_TAG]
        // Color.parseColor throws on a malformed value, so a bad color fails the whole parse. A
        // missing one falls back to black.
        val color = data[GCM_COLOR] ?: "#000000"
        val icon = data[GCM_ICON] ?: data["image_src"] ?: ""

        val summary = typeKey == SUMMARY_TYPE
        // Autoplay is read only for the summary type. Strict parsing means only "true" or "false"
        // count, so "True" or "1" gives false.
        val canAutoPlay = if (summary) data["autoplay"]?.toBooleanStrictOrNull() ?: false else false

        return PushDTO(
            articleId, issueId, title, body, null, tag, Color.parseColor(color), icon, collapseKey = typeKey, 0, autoplay = canAutoPlay, gid = data["gid"].isNullOrEmpty().let { if (it) null else data["gid"] }
        )
    }

    const val GCM_TITLE = "gcm.notification.title"
    const val GCM_BODY = "gcm.notification.body"
    const val GCM_TAG = "gcm.notification.tag"
    const val GCM_COLOR = "gcm.notification.color"
    const val GCM_ICON = "gcm.notification.icon"

    const val PK_TYPE = "type"
    const val PK_NAME = "name"
    const val PUSH_BUNDLE = "pushBundle"

    const val SUMMARY_TYPE = "kzaudiosummary"
    const val AUDIO_CATEGORY = "kzaudiocategory"

    const val AUDIO_EPISODE_TYPE = "kzaudiocycle"
    const val ARTICLE_TYPE = "kzarticle"
    const val ISSUE_TYPE = "kzissue"
    const val RSS_TYPE = "kzrssarticle"
    const val URL_TYPE = "kzurl"
    const val LIMITED_TYPE_ENDING = "kzlimitedendingnotify"
    const val PROMO_TYPE = "kzpromocodenotify"

    const val SUB_STATUS_CHANGE = "SubscriptionStatusChanges"

    private const val SUB_INIT = "InitialSubscription"
    private const val SUB_NONE = "NoneSubscription"
    private const val SUB_SUSPEND = "SuspendSubscription"
    private const val SUB_ACTIVE = "ActiveSubscription"

    const val BK_TYPE = "collapseKey"
    const val BK_URL = "url"
    const val BK_UID = "uid"
    const val BK_CAMPAIGN = "campaign"
    const val BK_TITLE = "title"
}
