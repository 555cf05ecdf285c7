/*
 * Routes an error response by its code, sending field errors to errorAction and captcha challenges
 * to captchaAction.
 */
package ru.melvono.kiozk.core.errors

import ru.melvono.kiozk.modulesconnector.utils.JsonParser
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.repository.networkclient.FieldError

class FieldErrorCallback(
	private val field: String,
	private val errorAction: (FieldError) -> Unit,
	private val captchaAction: (Captcha) -> Unit
) : ErrorCallback {
	override fun onError(code: Int, message: String) {
		// With 422, only the error whose field equals this callback's field is reported; if none
		// matches, nothing is called.
		if (code == 422) {
			JsonParser.getJsonList<FieldError>(message, FieldError::class)
				?.firstOrNull { it.field == field }
				?.let { errorAction.invoke(it) }
		} else if (code == 449) {
			JsonParser.getJson<Captcha>(message, Captcha::class)?.let { captchaAction(it) }
		} else {
			// For other codes, the first field error is reported if the body parses; exceptions
			// from parsing or from errorAction are swallowed.
			try {
				JsonParser.getJsonList<FieldError>(message, FieldError::class)
					?.firstOrNull()
					?.let { errorAction.invoke(it) }
			} catch (e: Exception) { }
		}
	}
}
