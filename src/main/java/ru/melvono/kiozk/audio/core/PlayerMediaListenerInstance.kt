/*
 * Tracks listening progress for one episode and reports it as statistic events. Player callbacks
 * write a shared state flow: update records the current and furthest position, and pause and
 * resume flip the paused flag. A coroutine started at construction sends an UPDATE every 30
 * seconds while not paused. play sends PLAY at once, and stop cancels that coroutine, then sends
 * STOP built from the latest state. Each event goes to the connector's statistic sender.
 */
package ru.melvono.kiozk.audio.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.max

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastStatisticObject
import ru.melvono.kiozk.modulesconnector.dto.StatisticAudioDataToSend

internal class PlayerMediaListenerInstance(
    private val audioData: PlayerMediaListenerData,
) : PlayerMediaListener {

    private var destroyed = false

    private val _listenerState = MutableStateFlow(PlayerMediaListenerStateData())
    private val listenerState: StateFlow<PlayerMediaListenerStateData> = _listenerState.asStateFlow()

    /**
     * Starts when the object is built, not on play, and loops forever. Only destroy, which stop
     * also calls, cancels it.
     */
    private val currentProgressJob: Job =
        CoroutineScope(Dispatchers.IO.limitedParallelism(1)).launch {
            delay(30 * 1000) // first try after 30 seconds
            while (true) {
                // A paused tick is skipped but the loop keeps waiting, so after resume the next
                // report comes at the next 30-second boundary.
                if (!listenerState.value.paused) {
                    sendStatistic()
                }
                delay(30 * 1000)
            }
        }

    override fun play(slug: String) {
        sendStatistic(PodcastStatisticObjectType.PLAY)
    }

    override fun pause(slug: String) {
        // Pausing sends no event; it only stops the periodic updates.
        _listenerState.update { it.copy(paused = true) }
    }

    override fun update(time: Long) {
        // The max keeps the furthest point reached. For example, update(120) then a seek back with
        // update(40) leaves listenerMaxTime 120 and currentTime 40.
        _listenerState.update {
            it.copy(
                listenerMaxTime = max(time, listenerState.value.listenerMaxTime),
                currentTime = time
            )
        }
    }

    override fun resume(slug: String) {
        _listenerState.update { it.copy(paused = false) }
    }

    /**
     * The loop is cancelled before STOP is built, and STOP reads whatever state the last update
     * left.
     */
    override fun stop(slug: String) {
        destroyed = true
        destroy()
        sendStatistic(PodcastStatisticObjectType.STOP)
    }

    override fun destroy() {
        currentProgressJob.cancel()
    }

    private fun sendStatistic(type: PodcastStatisticObjectType = PodcastStatisticObjectType.UPDATE) {
        val listenerMaxTime = listenerState.value.listenerMaxTime
        // Timestamps are whole seconds. PLAY carries no listener time, while UPDATE and STOP
        // narrow both Long times with toInt, which keeps only the low 32 bits.
        val pso = when (type) {
            PodcastStatisticObjectType.PLAY -> PodcastStatisticObject(
                audioEpisodeId = audioData.audioEpisodeId,
                listenerTime = null,
                timestamp = System.currentTimeMillis() / 1000,
                eventType = "audioPlay"
            )

            PodcastStatisticObjectType.STOP -> PodcastStatisticObject(
                audioEpisodeId = audioData.audioEpisodeId,
                listenerTime = listenerMaxTime.toInt(),
                currentTime = listenerState.value.currentTime.toInt(),
                timestamp = System.currentTimeMillis() / 1000,
                eventType = "audioStop"
            )

            PodcastStatisticObjectType.UPDATE -> PodcastStatisticObject(
                audioEpisodeId = audioData.audioEpisodeId,
                listenerTime = listenerMaxTime.toInt(),
                currentTime = listenerState.value.currentTime.toInt(),
                timestamp = System.currentTimeMillis() / 1000,
                eventType = "audioUpdate"
            )
        }

        sendRequest(pso)
    }

    /**
     * Each event is sent alone in a one-element batch.
     */
    private fun sendRequest(pso: PodcastStatisticObject) {
        ConnectorModule.statisticSender.send(
            StatisticAudioDataToSend(
                events = listOf(pso)
            )
        )
    }

}
