/*
 * Suspending settings store, mostly built from same-named overload pairs: the overload taking a
 * value writes it, and the no-argument overload reads it back.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

interface SettingsRepository {

    suspend fun currentLocale(locale: String)

    /**
     * Per-podcast value keyed by podcastId; readerPage follows the same pattern keyed by issueId.
     */
    suspend fun lastPodcastTime(podcastId: Int, time: Long)

    suspend fun lastPodcastTime(podcastId: Int): Long

    suspend fun setPodcastListened(podcastId: Int)

    suspend fun isPodcastListened(podcastId: Int): Boolean

    suspend fun readerPage(issueId: Int, page: Int)

    suspend fun readerPage(issueId: Int): Int

    suspend fun isBatteryEconomy(isEconomy: Boolean)

    suspend fun isBatteryEconomy(): Boolean

    suspend fun useWiFiForDownloads(useWiFi: Boolean)

    suspend fun useWiFiForDownloads(): Boolean

    suspend fun unsubscribeInProcess(inProcess: Boolean)

    suspend fun unsubscribeInProcess(): Boolean

    /**
     * Takes no value, unlike the other writers; checkCmsId returns only a Boolean.
     */
    suspend fun setCmsId()

    suspend fun checkCmsId(): Boolean

    suspend fun selectedLocale(locale: String)

    /**
     * The String readers here return nullable types, while fontSize and playerSpeed return plain
     * Int.
     */
    suspend fun selectedLocale(): String?

    suspend fun isDayMode(isDayMode: Boolean)

    suspend fun isDayMode(): Boolean

    suspend fun fontSize(fontSize: Int)

    suspend fun fontSize(): Int

    suspend fun playerSpeed(playerSpeed: Int)

    suspend fun playerSpeed(): Int

    suspend fun receivePushMessages(receive: Boolean)

    suspend fun receivePushMessages(): Boolean

    suspend fun currentPushDeviceToken(token: String)

    suspend fun currentPushDeviceToken(): String?

    suspend fun registeredPushDeviceToken(token: String)

    suspend fun registeredPushDeviceToken(): String?

    suspend fun currentLocale(): String?
}
