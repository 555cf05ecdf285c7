package ru.melvono.kiozk.audio.core

/**
 * Listening statistics of one episode, driven by the player: play reports the start, pause and
 * resume skip and restart the periodic reports, update passes the position in seconds, stop ends them.
 * The slug is not needed by the player, which calls these without one.
 */
interface PlayerMediaListener : CleanupContext {
    fun play(slug: String = "")
    fun pause(slug: String = "")
    fun resume(slug: String = "")
    fun stop(slug: String = "")
    fun update(time: Long)
}
