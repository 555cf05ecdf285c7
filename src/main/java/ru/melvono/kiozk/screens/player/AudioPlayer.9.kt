/*
 * Turns an integer playback speed into display text by delegating to PlayerModule.players.
 */
package ru.melvono.kiozk.screens.player

private fun getTextFromSpeed(speed: Int): String {
    return PlayerModule.players.getTextFromSpeed(speed)
}
