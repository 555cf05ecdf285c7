/*
 * Runs the app's startup sequence once preload is called. It tries to load the remote config and
 * the interests, and switches to offline mode on any exception. It clears the stored user when the
 * CMS id check fails, then replaces the splash with the login, login_categories or main route.
 */
package ru.melvono.kiozk.screens.splash

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO
import kotlin.math.max

class SplashViewModel(
        private val userRepository: UserRepository,
        private val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {
    
    
    fun preload() {
        launchIO(viewModelScope) {
            val startTime = System.currentTimeMillis()
            try {
                getConfig()
                userRepository.initConfigInterests()
            } catch (e: Exception) {
                // If getConfig throws, initConfigInterests is skipped, and a failure in either
                // call marks the app offline.
                ConnectorModule.configRepository.setIsOffline()
            }
            val isCmsIdValid = ConnectorModule.settingsRepository.checkCmsId()
            if (!isCmsIdValid) {
                userRepository.clearUser()
            }
            getLocalUser(userRepository, startTime)
        }
    }
    
    private suspend fun getConfig() {
        // Turns a null config into an exception, so preload's catch switches to offline mode.
        ConnectorModule.configRepository.getConfig() ?: throw Exception("Can't get app config")
    }
    
    // Keeps the splash screen visible for at least 500 ms since startTimer
    private suspend fun rest(startTimer: Long) {
        // For example, 180 ms elapsed gives a 320 ms delay, while 700 ms elapsed gives max(-200,
        // 0) = 0.
        delay(max(500L - (System.currentTimeMillis() - startTimer), 0L))
    }
    
    private suspend fun getLocalUser(repository: UserRepository, startTime: Long) {
        if (!repository.getLocalOnly()) {
            ConnectorModule.settingsRepository.setCmsId()
            rest(startTime)
            navReplaceSingle("login")
        } else {
            // Only a connected user with loaded interests and fewer than two selected categories
            // goes to category selection, without the minimum delay.
            if (ConnectorModule.networkStatusListener.isConnected() &&
                    repository.getUserInterests() != null &&
                    repository.selectedUserInterests.value.categories.size < 2
            ) {
                navReplaceSingle("login_categories")
            } else {
                rest(startTime)
                navReplaceSingle("main")
            }
        }
    }
    
}
