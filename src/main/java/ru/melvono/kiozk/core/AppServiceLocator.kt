/*
 * Holds the single app-wide SMS parser, which must be assigned before its first read.
 */
package ru.melvono.kiozk.core

import ru.melvono.kiozk.core.sms.SmsParser

object AppServiceLocator {
	lateinit var smsParser: SmsParser
}
