/*
 * Keeps app preferences as string key/value rows in a local settings table and turns them back
 * into typed values on read. User-scoped settings (reader page, unsubscribe flag, podcast position
 * and status, push opt-in) first ask ConnectorModule for the signed-in user. With no user, their
 * writes are dropped and their reads return a default. Device-wide settings are stored by key
 * alone. Every getter parses the stored string and falls back to a default when the row is missing
 * or unparsable, and every setter writes through insert.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.repository.database.DbProvider

object SettingsRepositoryImpl: SettingsRepository {

    /**
     * Fetched once when the object is first used, then shared by every method here.
     */
    private val settings = DbProvider.localSettings()

    /**
     * The key is built per issue, e.g. issue 5 gives "reader_5". A stored "12" returns 12, while a
     * missing row, a non-numeric value or no signed-in user returns 0.
     */
    override suspend fun readerPage(issueId: Int): Int {
        return ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.getByKeyAndUser("reader_" + issueId ,it.userId)?.value?.toIntOrNull()
        } ?: 0
    }

    override suspend fun readerPage(issueId: Int, page: Int) {
        ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.insert(LocalSettingsDb(it.userId, "reader_" + issueId ,page.toString()))
        }
    }

    /**
     * Only the exact string "true" counts, which matches what the setter below writes for true.
     */
    override suspend fun unsubscribeInProcess(): Boolean {
        return ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.getByKeyAndUser("unsubscribeInProcess",it.userId)?.value == "true"
        } ?: false
    }

    override suspend fun unsubscribeInProcess(inProcess: Boolean) {
        ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.insert(LocalSettingsDb(it.userId, "unsubscribeInProcess",inProcess.toString()))
        }
    }

    /**
     * Parsed as Long, so 0 comes back both for an unsaved position and for an unparsable value.
     */
    override suspend fun lastPodcastTime(podcastId: Int): Long {
        return ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.getByKeyAndUser("podcastTime_" + podcastId,  it.userId)?.value?.toLongOrNull()
        } ?: 0
    }

    /**
     * Always stores "1", and isPodcastListened only checks that some value exists. There is no
     * call here that clears the status.
     */
    override suspend fun setPodcastListened(podcastId: Int){
        ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.insert(LocalSettingsDb(it.userId, "podcastStatus_" + podcastId,"1"))
        }
    }

    override suspend fun isPodcastListened(podcastId: Int): Boolean {
        // Any stored status value marks the podcast as listened
        return ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.getByKeyAndUser("podcastStatus_" + podcastId, it.userId)?.value != null
        } ?: false
    }

    override suspend fun lastPodcastTime(podcastId: Int, time: Long) {
        ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.insert(LocalSettingsDb(it.userId, "podcastTime_" + podcastId, time.toString()))
        }
    }

    /**
     * toBooleanStrictOrNull accepts only "true" or "false", so any other stored text reads as
     * false.
     */
    override suspend fun isBatteryEconomy(): Boolean {
        val db = settings.getByKey("isBatteryEconomy")
        return db?.value?.toBooleanStrictOrNull() ?: false
    }

    override suspend fun isBatteryEconomy(isEconomy: Boolean) {
        settings.insert(LocalSettingsDb(key = "isBatteryEconomy", value = isEconomy.toString()))
    }

    /**
     * Defaults to true, so a missing row or a value like "yes" reads as day mode.
     */
    override suspend fun isDayMode(): Boolean {
        return settings.getByKey("isDayMode")?.value?.let {
            it.toBooleanStrictOrNull() ?: true
        } ?: true
    }

    override suspend fun isDayMode(dayMode: Boolean) {
        settings.insert(LocalSettingsDb(key = "isDayMode", value = dayMode.toString()))
    }

    /**
     * Returns 0 when the size is unset or not a number, so callers cannot tell that apart from a
     * stored 0.
     */
    override suspend fun fontSize(): Int {
        return settings.getByKey("fontSize")?.value?.let {
            it.toIntOrNull() ?: 0
        } ?: 0
    }

    override suspend fun fontSize(size: Int) {
        settings.insert(LocalSettingsDb(key = "fontSize", value = size.toString()))
    }

    override suspend fun playerSpeed(): Int {
        return settings.getByKey("playerSpeed")?.value?.let {
            it.toIntOrNull() ?: 0
        } ?: 0
    }

    override suspend fun playerSpeed(speed: Int) {
        settings.insert(LocalSettingsDb(key = "playerSpeed", value = speed.toString()))
    }

    override suspend fun useWiFiForDownloads(): Boolean {
        return settings.getByKey("useWiFi")?.value?.toBooleanStrictOrNull() ?: false
    }

    override suspend fun useWiFiForDownloads(useWiFi: Boolean) {
        settings.insert(LocalSettingsDb(key = "useWiFi", value = useWiFi.toString()))
    }

    /**
     * Unlike the other flags, this defaults to true. That holds when no user is signed in, when
     * nothing is stored, and when the stored text is not a strict boolean.
     */
    override suspend fun receivePushMessages(): Boolean {
        return ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.getByKeyAndUser("receivePush", it.userId)?.value?.toBooleanStrictOrNull()
        } ?: true
    }

    override suspend fun receivePushMessages(receive: Boolean) {
        ConnectorModule.getCurrentUserIdAndToken()?.let {
            settings.insert(LocalSettingsDb(it.userId, "receivePush", receive.toString()))
        }
    }

    /**
     * Stored under a separate key from the current token, and returns null until a value has been
     * written.
     */
    override suspend fun registeredPushDeviceToken(): String? {
        return settings.getByKey("pushTokenRegistered")?.value
    }

    override suspend fun registeredPushDeviceToken(token: String) {
        settings.insert(LocalSettingsDb(key = "pushTokenRegistered", value = token))
    }

    override suspend fun currentPushDeviceToken(): String? {
        return settings.getByKey("pushToken")?.value
    }

    override suspend fun currentPushDeviceToken(token: String) {
        settings.insert(LocalSettingsDb(key = "pushToken", value = token))
    }

    override suspend fun currentLocale(): String? {
        return settings.getByKey("locale")?.value
    }

    override suspend fun currentLocale(locale: String) {
        settings.insert(LocalSettingsDb(key = "locale", value = locale))
    }

    override suspend fun selectedLocale(): String? {
        return settings.getByKey("selectedLocale")?.value
    }

    override suspend fun selectedLocale(locale: String) {
        settings.insert(LocalSettingsDb(key = "selectedLocale", value = locale))
    }

    /**
     * Compares the stored ID with the configured appId. When nothing is stored, lastCmsID yields
     * 0, so it matches only an appId of 0.
     */
    override suspend fun checkCmsId(): Boolean {
        return lastCmsID() == AppSettings.cmsSettings.appId
    }

    /**
     * After this call, checkCmsId returns true until the configured appId changes.
     */
    override suspend fun setCmsId() {
        lastCmsID(AppSettings.cmsSettings.appId)
    }

    private suspend fun lastCmsID(): Int {
        return settings.getByKey("lastCmsID")?.value?.toIntOrNull() ?: 0
    }

    private suspend fun lastCmsID(id: Int) {
        settings.insert(LocalSettingsDb(key = "lastCmsID", value = id.toString()))
    }
}
