/*
 * Posts a password change to "v3/user-password", always sending the new password.
 */
package ru.melvono.kiozk.userservice.profile

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class SetPassword(
	expand: String = "",
	oldPassword: String?,
	newPassword: String
) : AppTokenRequest(
	url = "v3/user-password",
	queryParams = hashMapOf("expand" to expand),
	fieldParams = hashMapOf("new_password" to newPassword).apply {
		/**
		 * The old password goes under "password" only when given, so null leaves that field out
		 * entirely.
		 */
		if (oldPassword != null)
			this["password"] = oldPassword
	},
	methodType = "POST"
)
