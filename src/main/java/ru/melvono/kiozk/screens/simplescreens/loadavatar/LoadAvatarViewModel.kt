/*
 * Holds the avatar bitmap being edited and hands a cropped upload to the user repository.
 * setBitmap publishes changes through a read-only StateFlow for observers, while uploadBitmap runs
 * in a coroutine from launchIO tied to viewModelScope, first writing the bitmap to a temporary
 * file and then saving it with the crop offset and size.
 */
package ru.melvono.kiozk.screens.simplescreens.loadavatar

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class LoadAvatarViewModel(
    internal val userRepository: UserRepository,
    private val connectionHolder: NetworkStatusListener
): NavigationViewModel(connectionHolder = connectionHolder) {

    private val _avatarState = MutableStateFlow(AvatarState())
    val avatarState: StateFlow<AvatarState> = _avatarState.asStateFlow()

    fun setBitmap(bmp: Bitmap) {
        // The state is copied with bmp as its first constructor argument; update applies the
        // change atomically, so concurrent calls do not lose each other's writes.
        _avatarState.update { it.copy(bmp) }
    }

    fun uploadBitmap(bmp: Bitmap, x: Int, y: Int, size: Int) {
        launchIO(viewModelScope) {
            val file = ConnectorModule.filesRepository.saveTempBitmap(bmp)
            navBack()
            // A null file ends the coroutine without saving, but navBack has already run, so the
            // screen closes either way.
            userRepository.saveAvatar(file ?: return@launchIO, x, y, size)
        }
    }
}
