/*
 * Posts profile changes, pairing each field name with the value at the same index; zip drops
 * extras from the longer list, and duplicate names keep the last value.
 */
package ru.melvono.kiozk.userservice.profile

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class PutUserRequest(
	expand: String = "",
	fieldNames: List<String>,
	fieldValues: List<Any>
) : AppTokenRequest(
	url = "v3/profile",
	queryParams = hashMapOf("expand" to expand),
	fieldParams = fieldNames.zip(fieldValues).toMap(),
	methodType = "POST"
)
