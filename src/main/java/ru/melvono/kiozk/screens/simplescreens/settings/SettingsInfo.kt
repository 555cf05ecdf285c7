/*
 * Holds settings screen values: storage sizes are preformatted text and the push, wifi and economy
 * toggles are booleans.
 */
package ru.melvono.kiozk.screens.simplescreens.settings

data class SettingsInfo(
  val cacheSize: String = "0.0 B",
  val downloadsSize: String = "0.0 B",
  val push: Boolean = true,
  val wifi: Boolean = true,
  val economy: Boolean = false,
  val version: String = "",
  val locale: String = ""
)
