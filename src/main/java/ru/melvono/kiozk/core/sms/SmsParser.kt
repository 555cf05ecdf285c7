package ru.melvono.kiozk.core.sms

/**
 * Null text is accepted, and a null result means no code was found.
 */
interface SmsParser {
	/**
	 * Возвращает код, вычлененный из смс
	 */
	fun parseSMS(smsText: String?): String?
}
