package ru.melvono.kiozk.screens.login

import ru.melvono.kiozk.repository.networkclient.Captcha

/**
 * Immutable screen state. Every field has a default, so LoginState() is the empty starting state.
 */
data class LoginState(
  val login: String? = null,
  val sessionId: String? = null,
  val username: String? = null,
  val userAvatar: String? = null,
  val availableScenarios: List<String> = emptyList(),
  val captcha: Captcha? = null,
  val needCheckCaptcha: Boolean = false,
  val lastError: Int? = null,
  val fieldError: String? = null,
  /** A message of the app's own (a string resource), shown where a field's error shows when the server gave none. */
  val message: Int? = null,
  val smsCodeTimeout: Int = 0,
  val smsCodeFromPush: String? = null,
  val hasSkip: Boolean = false,
  val currentPasswordOrCode: String = "",
)
