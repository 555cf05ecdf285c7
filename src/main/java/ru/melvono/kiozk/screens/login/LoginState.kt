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
  val showCaptchaDialog: Boolean = false,
  val errorId: Int? = null,
  val errorMessage: String? = null,
  val timer: Int = 0,
  val autoCode: String? = null,
  val hasSkip: Boolean = false,
  val currentPasswordOrCode: String = "",
)
