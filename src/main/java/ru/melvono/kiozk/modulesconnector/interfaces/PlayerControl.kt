/*
 * Declares the contract for controlling an audio player. It covers creating and destroying the
 * player, transport and seek actions, speed changes, playlists and loading audio by id. UI state
 * is exposed as StateFlows of a padding value and PlayerState, while subscribeEvents emits Int
 * events.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import android.app.PendingIntent
import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface PlayerControl {
    var currentId: Int?
    fun getPlayer(): Any?
    fun hasPlayer(): Boolean
    fun stopAndDestroyPlayer(context: Context)
    fun destroyPlayer(context: Context)
    fun pause()
    fun play()
    fun stop()
    fun forward()
    fun rewind()
    fun isPlaying(): Boolean
    fun changeSpeed(speed: Int)
    fun seekToProgress(progress: Float)
    fun playerPaddingState(): StateFlow<Float>
    fun playerUIState(): StateFlow<PlayerState>
    fun nextAudio(context: Context? = null)
    var pendingIntent: PendingIntent?
    fun subscribeEvents(): Flow<Int>
    fun playerIsInitialized(): Boolean
    fun playerIsPrepared(): Boolean
    fun playerIsNotCreated(): Boolean
    suspend fun setAudio(id: Int, context: Context?): SetAudioResponse
    fun setPlaylist(playList: List<Int>)
    fun createPlayer(context: Context)
}
