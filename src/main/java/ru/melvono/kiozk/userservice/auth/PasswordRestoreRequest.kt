/*
 * Describes a POST to v3/auth-password-restore-request whose only field parameter is login, which
 * defaults to an empty string.
 */
package ru.melvono.kiozk.userservice.auth

import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

class PasswordRestoreRequest(login: String = ""): NonTokenRequest(
    url = "v3/auth-password-restore-request",
    fieldParams = hashMapOf(
        "login" to login
    ),
    methodType = "POST"
)
