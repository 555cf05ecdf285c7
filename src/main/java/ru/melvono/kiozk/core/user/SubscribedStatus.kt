/*
 * Carries a user's subscription state; the defaults describe a subscribed user without content
 * access.
 */
package ru.melvono.kiozk.core.user

data class SubscribedStatus(
	val subscribed: Boolean = true,
	val hasContentAccess: Boolean = false,
	val operator: String? = null,
	val isOperator: Boolean = false,
	val status: Int = 0,
	val till: String = "",
	val leftDays: Int = 0,
	val unsubscribeInProcess: Boolean = false
)
