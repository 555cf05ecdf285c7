/*
 * Extracts a code from SMS text by trying the patterns in order.
 */
package ru.melvono.kiozk.core.sms

import java.util.regex.Pattern

class SmsParserImpl(
	private val senders: List<String>,
	private val patterns: List<Pattern>
) : SmsParser {
	override fun parseSMS(smsText: String?): String? {
		if (smsText == null) {
			return null
		}

		for (pattern in patterns) {
			val matcher = pattern.matcher(smsText)
			if (matcher.find()) {
				// The first pattern with a match wins and returns its group 1; if no pattern
				// matches, the result is null.
				return matcher.toMatchResult().group(1)
			}
		}

		return null
	}
}
