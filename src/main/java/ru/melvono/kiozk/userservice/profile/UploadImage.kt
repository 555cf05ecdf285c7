/*
 * Posts the named file to "v3/photo", with x, y and distance sent as query parameters rather than
 * form fields.
 */
package ru.melvono.kiozk.userservice.profile

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class UploadImage(
	fileName: String = "",
	x: Int, y: Int, distance: Int
) : AppTokenRequest(
	url = "v3/photo",
	queryParams = hashMapOf(
		"x" to x, "y" to y,
		"distance" to distance
	),
	fileName = fileName,
	methodType = "POST",
)
