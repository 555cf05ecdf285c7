/*
 * Enumerates nine profile dialog kinds for the current user, with EMPTY last.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

enum class CurrentUserDialog {
    USERNAME,
    BIRTHDAY,
    PHONE,
    PHONE_VERIFY,
    LOG_OUT,
    MAIL,
    SET_PASSWORD,
    CHANGE_PASSWORD,
    EMPTY
}
