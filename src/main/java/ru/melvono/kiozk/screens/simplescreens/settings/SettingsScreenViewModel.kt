/*
 * Backs the settings screen with a single SettingsInfo state flow that the UI observes. On
 * creation it loads the stored toggles and locale once and computes the cache and downloads sizes.
 * It then recomputes those sizes on every file event, while the clear methods themselves never
 * touch the state. Each toggle setter saves the value to the settings repository first and copies
 * it into the state afterwards. All repository work runs through launchIO on viewModelScope.
 */
package ru.melvono.kiozk.screens.simplescreens.settings

import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class SettingsScreenViewModel(private val userRepository: UserRepository, private val connectionHolder: NetworkStatusListener) : NavigationViewModel(connectionHolder = connectionHolder) {

    private val settingsRepository = ConnectorModule.settingsRepository
    private val filesRepository: FilesRepository = ConnectorModule.filesRepository

    private val _settingsInfo = MutableStateFlow(SettingsInfo())
    val settingsInfo = _settingsInfo.asStateFlow()

    init {
        launchIO(viewModelScope) {
            getFilesInfo()
        }
        launchIO(viewModelScope) {
            // collectLatest cancels a recomputation that is still running when a newer event
            // arrives, so the shown sizes follow the latest event.
            filesRepository.fileEvents().collectLatest {
                getFilesInfo()
            }
        }
        launchIO(viewModelScope) {
            val isBatteryEconomy = settingsRepository.isBatteryEconomy()
            val useWiFi = settingsRepository.useWiFiForDownloads()
            val receivePushMessages = settingsRepository.receivePushMessages()
            // Fall back to the current locale when none was selected
            val locale = settingsRepository.selectedLocale() ?: settingsRepository.currentLocale() ?: ""
            _settingsInfo.update { it.copy(economy = isBatteryEconomy, wifi = useWiFi, push = receivePushMessages, version = "1.0.1 (42)", locale = locale) }
        }
    }

    /**
     * Null sizes count as 0 bytes. Both strings are written in one update, so cache and downloads
     * sizes change together.
     */
    private suspend fun getFilesInfo() {
        val tempSize = filesRepository.getTempSize()
        val downloadsSize = filesRepository.getDownloadsSize()
        _settingsInfo.update {
            it.copy(
                cacheSize = getSizeStr(tempSize ?: 0),
                downloadsSize = getSizeStr(downloadsSize ?: 0)
            )
        }
    }

    /**
     * Returns the profile as it is at call time, not a stream, so callers see no later changes.
     */
    fun getUserProfile() = userRepository.userProfile.value

    /**
     * Picks the largest unit the size strictly exceeds, dividing by that power of 1024. For
     * example, 1536 exceeds 1024 but not 1048576, giving 1536/1024 = "1.50 KB", while exactly 1024
     * stays "1024.00 B". String.format uses the default locale, so the decimal separator can
     * differ by locale.
     */
    private fun getSizeStr(size: Long): String = when {
        size > 1024 * 1024 * 1024 -> String.format("%.2f GB", size.toFloat() / (1024 * 1024 * 1024))
        size > 1024 * 1024 -> String.format("%.2f MB", size.toFloat() / (1024 * 1024))
        size > 1024 -> String.format("%.2f KB", size.toFloat() / 1024)
        else -> String.format("%.2f B", size.toFloat())
    }

    /**
     * Saves the choice, switches the app locale through LocaleHolder, then asks for the config
     * again with true, in that order within one coroutine.
     */
    fun selectLocale(locale: String) {
        launchIO(viewModelScope) {
            settingsRepository.selectedLocale(locale)
            LocaleHolder.updateLocale(Locale(locale))
            ConnectorModule.configRepository.getConfig(true)
        }
    }

    fun clearCache() {
        launchIO(viewModelScope) {
            filesRepository.clearTemp()
        }
    }

    fun openAbout() {
        navReplace("about")
    }

    fun clearDownloads() {
        launchIO(viewModelScope) {
            filesRepository.clearDownloads()
        }
    }

    /**
     * If the repository write throws, the state update below is never reached, so the UI keeps the
     * old value.
     */
    fun useWiFiForDownloads(value: Boolean) {
        launchIO(viewModelScope) {
            settingsRepository.useWiFiForDownloads(value)
            _settingsInfo.update { it.copy(wifi = value) }
        }
    }

    fun receivePushMessages(value: Boolean) {
        launchIO(viewModelScope) {
            settingsRepository.receivePushMessages(value)
            _settingsInfo.update { it.copy(push = value) }
        }
    }

    fun isBatteryEconomy(value: Boolean) {
        launchIO(viewModelScope) {
            settingsRepository.isBatteryEconomy(value)
            _settingsInfo.update { it.copy(economy = value) }
        }
    }
}
