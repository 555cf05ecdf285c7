/*
 * Caches the backend configuration in memory and serves its category and magazine lists. getConfig
 * fetches the config on first use or when remote is true, moves the "18+" categories last, and
 * bumps a timestamp StateFlow so observers can react. The list getters read the cached copy and
 * return empty lists before any load. An offline flag is also kept; this code only ever sets it to
 * true.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.ConfigDTO
import ru.melvono.kiozk.modulesconnector.dto.MagazineDTO
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.repository.backendmodels.Config
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ConfigRequest

object ConfigRepositoryImpl : ConfigRepository {
    /**
     * Null until a fetch succeeds, and reset to null when a later fetch returns no result.
     */
    private var config: ConfigDTO? = null

    /**
     * Holds the time of the last modifyConfig run in milliseconds, starting at object creation.
     */
    private var _configUpdated = MutableStateFlow(System.currentTimeMillis())
    private val updated = _configUpdated.asStateFlow()

    private var offline: Boolean = false

    override suspend fun getConfig(remote: Boolean): ConfigDTO? {
        // A failed earlier fetch leaves config null, so the next call retries even when remote is
        // false.
        if (config == null || remote) {
            val response = Call(
                request = ConfigRequest()
            ).enqueue<Config>()
            config = response?.result?.convertToDTO()
            modifyConfig()
        }

        return config
    }

    // Moves the "18+" category to the end of each category list and notifies observers.
    private fun modifyConfig() {
        config?.let { config ->
            val newMainCategories = config.categories?.run {
                // The lists are copied, so the reordering builds new lists rather than changing
                // the fetched ones.
                val modified = ArrayList(this)
                // findLast moves only the last category named exactly "18+". For example, [A, 18+,
                // B] becomes [A, B, 18+].
                val adultCategory = modified.findLast { it.name == "18+" }

                if (adultCategory != null) {
                    modified.remove(adultCategory)
                    modified.add(adultCategory)
                }

                modified
            }

            // The same reordering is applied to magazine categories.
            val newMagCategories = config.magazineCategories?.run {
                val modified = ArrayList(this)
                val adultCategory = modified.findLast { it.name == "18+" }

                if (adultCategory != null) {
                    modified.remove(adultCategory)
                    modified.add(adultCategory)
                }

                modified
            }

            // It is also applied to podcast categories, which getAudioCategories returns.
            val newAudioCategories = config.podcastsCategories?.run {
                val modified = ArrayList(this)
                val adultCategory = modified.findLast { it.name == "18+" }

                if (adultCategory != null) {
                    modified.remove(adultCategory)
                    modified.add(adultCategory)
                }

                modified
            }

            // A list that was null stays null in the copy.
            this.config = config.copy(
                categories = newMainCategories,
                magazineCategories = newMagCategories,
                podcastsCategories = newAudioCategories,
            )
        }

        // This runs even when config is null, so observers are also notified after a failed fetch.
        _configUpdated.update { System.currentTimeMillis() }
    }

    /**
     * Each getter returns an empty list when no config is loaded or its field is null.
     */
    override fun getMainCategories(): List<CategoryDTO> = config?.categories ?: listOf()

    override fun getMagazineCategories(): List<CategoryDTO> = config?.magazineCategories ?: listOf()

    override fun getMagazines(): List<MagazineDTO> = config?.magazinesObjects ?: listOf()

    override fun getAudioCategories(): List<AudioCategoryDTO> = config?.podcastsCategories ?: listOf()

    override fun setIsOffline() {
        offline = true
    }

    override fun isOffline(): Boolean = offline

    override fun getUpdated(): StateFlow<Long> = updated
}
