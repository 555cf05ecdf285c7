/*
 * Configuration access: getConfig suspends, takes a remote flag that defaults to false and may
 * return null. The category and magazine getters are synchronous. getUpdated exposes a StateFlow
 * of Long, and setIsOffline takes no argument.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import kotlinx.coroutines.flow.StateFlow

import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.CategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.ConfigDTO
import ru.melvono.kiozk.modulesconnector.dto.MagazineDTO

interface ConfigRepository {
    suspend fun getConfig(remote: Boolean = false): ConfigDTO?
    fun getMainCategories(): List<CategoryDTO>
    fun getMagazineCategories(): List<CategoryDTO>
    fun getMagazines(): List<MagazineDTO>
    fun getAudioCategories(): List<AudioCategoryDTO>
    fun getUpdated(): StateFlow<Long>
    fun isOffline(): Boolean
    fun setIsOffline()
}
