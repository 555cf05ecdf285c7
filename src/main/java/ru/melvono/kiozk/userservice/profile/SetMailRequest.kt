/*
 * Posts a new email together with the password to "v3/user-email", with expand as the only query
 * parameter.
 */
package ru.melvono.kiozk.userservice.profile

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class SetMailRequest(
	expand: String = "",
	email: String,
	password: String
) : AppTokenRequest(
	url = "v3/user-email",
	queryParams = hashMapOf("expand" to expand),
	fieldParams = hashMapOf(
		"email" to email,
		"password" to password
	),
	methodType = "POST"
)
