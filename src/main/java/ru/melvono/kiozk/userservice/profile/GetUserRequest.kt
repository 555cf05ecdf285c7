/*
 * Reads the profile from "v3/profile"; the default empty expand still goes into the query map.
 */
package ru.melvono.kiozk.userservice.profile

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class GetUserRequest(expand: String = "") : AppTokenRequest(
	url = "v3/profile",
	queryParams = hashMapOf("expand" to expand)
)
