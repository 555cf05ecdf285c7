/*
 * Backs the profile screen by exposing the user's profile fields, the open dialog and a phone
 * string as state flows, and by turning dialog actions into repository calls. On creation it
 * starts three IO coroutines: one copies each non-null repository profile into the UI state, one
 * rebuilds the birthday formatter when the locale changes, and one asks the repository to load
 * remote data. The username, birthday and gender setters call the repository and then patch the
 * local state so the screen updates without waiting for a new profile emission. Dialog state is a
 * single enum value, so opening one dialog replaces any other.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.repository.backendmodels.getImageUrlByType
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

class ProfileScreenViewModel(
    private val userRepository: UserRepository,
    private val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {
    private val _userData = MutableStateFlow(ProfileScreenUserData())
    val userData: StateFlow<ProfileScreenUserData> = _userData.asStateFlow()

    /**
     * One value covers every dialog; EMPTY means none is shown.
     */
    private val _userDialogs = MutableStateFlow(CurrentUserDialog.EMPTY)
    val userDialogs: StateFlow<CurrentUserDialog> = _userDialogs.asStateFlow()

    private val _currentPhone = MutableStateFlow("")
    val currentPhone: StateFlow<String> = _currentPhone.asStateFlow()

    /**
     * Replaced by the locale collector in init, so saveCurrentBirthday uses whichever instance is
     * current when it runs.
     */
    var dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun closeDialog() {
        _userDialogs.update { CurrentUserDialog.EMPTY }
    }

    fun openUsernameDialog() {
        _userDialogs.update { CurrentUserDialog.USERNAME }
    }

    fun openBirthdayDialog() {
        _userDialogs.update { CurrentUserDialog.BIRTHDAY }
    }

    fun openSetPasswordDialog() {
        _userDialogs.update { CurrentUserDialog.SET_PASSWORD }
    }

    fun openSetPhoneDialog() {
        _userDialogs.update { CurrentUserDialog.PHONE }
    }

    fun openPhoneVerifyDialog() {
        _userDialogs.update { CurrentUserDialog.PHONE_VERIFY }
    }

    fun openSetMailDialog() {
        _userDialogs.update { CurrentUserDialog.MAIL }
    }

    fun openChangePasswordDialog() {
        _userDialogs.update { CurrentUserDialog.CHANGE_PASSWORD }
    }

    init {
        viewModelScope.launchIO {
            // Null profiles are skipped, so the last shown data stays instead of being reset.
            // Missing names become empty strings and a missing gender becomes 0.
            userRepository.userProfile.collect { profile ->
                profile?.let {
                    _userData.update {
                        ProfileScreenUserData(
                            firstName = profile.firstName ?: "",
                            lastName = profile.lastName ?: "",
                            birthday = profile.birthday,
                            gender = profile.gender ?: 0,
                            mail = profile.email,
                            phone = profile.phone,
                            userAvatar = profile.photo?.image?.getImageUrlByType(),
                            emptyPassword = profile.emptyPassword
                        )
                    }
                }
            }
        }
        viewModelScope.launchIO {
            LocaleHolder.currentLocale.collectLatest {
                dateFormat = SimpleDateFormat("yyyy-MM-dd", it)
            }
        }

        viewModelScope.launchIO {
            userRepository.getRemote()
        }
    }

    fun saveCurrentUsername(firstName: String, lastName: String) {
        viewModelScope.launchIO {
            userRepository.saveUsername(firstName, lastName)
            // Patched only after the repository call returns, so the new name shows even if
            // userProfile has not emitted again.
            _userData.update {
                it.copy(
                    firstName = firstName,
                    lastName = lastName
                )
            }
            closeDialog()
        }
    }

    fun logoutDialog() {
        _userDialogs.update { CurrentUserDialog.LOG_OUT }
    }

    fun logout() {
        viewModelScope.launchIO {
            userRepository.logout()
            // Shared reader state is cleared before navigating to login.
            ReaderViewModelHolder.clear()
            // Return to the login screen
            val mainController =
                NavigationController.getCreatedController("MainController")
            // If no controller named "MainController" has been created, the safe call skips
            // navigation and the logout still stands.
            mainController?.replaceSingle(
                destinationRoute = "login",
                popUpToController = "TabController"
            )
        }
    }

    fun saveMail(email: String, password: String, passwordCheck: String) {
        // Invalid input returns silently and leaves the dialog open. For example, a five-character
        // password is rejected even when it matches the check.
        if (password.length >= 6 && password == passwordCheck) {
            viewModelScope.launchIO {
                userRepository.saveEmail(email, password)
                closeDialog()
            }
        }
    }

    fun savePassword(
        oldPassword: String?,
        newPassword: String,
        passwordCheck: String,
        needOldPassword: Boolean = false
    ) {
        if (newPassword.length >= 6 && newPassword == passwordCheck) {
            // When needOldPassword is false, a null or empty old password is allowed and sent as
            // an empty string.
            if (!needOldPassword || !oldPassword.isNullOrEmpty()) {
                viewModelScope.launchIO {
                    userRepository.changePassword(oldPassword ?: "", newPassword)
                    closeDialog()
                }
            }
        }
    }

    fun saveCurrentBirthday(date: Long) {
        viewModelScope.launchIO {
            // Formats the millisecond value as yyyy-MM-dd in the default time zone. For example, 0
            // gives 1970-01-01 when that zone is UTC.
            val resDate = dateFormat.format(Date(date))
            userRepository.saveBirthday(resDate)
            _userData.update {
                it.copy(birthday = resDate)
            }
            closeDialog()
        }
    }

    fun setGender(gender: Int) {
        viewModelScope.launchIO {
            // Unlike the other setters, this does not close a dialog.
            userRepository.saveGender(gender)
            _userData.update {
                it.copy(gender = gender)
            }
        }
    }
}
