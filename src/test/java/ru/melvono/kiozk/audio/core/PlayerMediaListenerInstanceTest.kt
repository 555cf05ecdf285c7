/*
 * Checks that a podcast listener turns play, progress and stop into audio statistics sent through
 * the connector's sender, one event per send.
 */
package ru.melvono.kiozk.audio.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastStatisticObject
import ru.melvono.kiozk.modulesconnector.dto.StatisticAudioDataToSend
import ru.melvono.kiozk.modulesconnector.interfaces.StatisticSender

class PlayerMediaListenerInstanceTest {

    @Test
    fun playThenStopReportsTheFurthestAndTheLastPosition() {
        val sent = mutableListOf<StatisticAudioDataToSend>()
        ConnectorModule.statisticSender = object : StatisticSender {
            override fun send(statistic: Any) { sent += statistic as StatisticAudioDataToSend }
        }
        // A listener for episode 31.
        val listener: PlayerMediaListener = PlayerMediaListenerInstance(PlayerMediaListenerData(31))

        listener.play()
        // The furthest position is 120 and the last one 40, so the two must be kept apart.
        listener.update(120)
        listener.update(40)
        listener.stop()

        val (play, stop) = sent.map { it.events.single() }
        assertEquals(listOf("audioPlay", "audioStop"), listOf(play.eventType, stop.eventType))
        // The play event carries no listened time.
        assertNull(play.listenerTime)
        assertEquals(PodcastStatisticObject(audioEpisodeId = 31, listenerTime = 120, currentTime = 40, timestamp = stop.timestamp, eventType = "audioStop"), stop)
        // The timestamp is in seconds, within 5 of now.
        assertTrue(System.currentTimeMillis() / 1000 - stop.timestamp!! in 0..5)
        // the backend's keys
        assertTrue(sent[1].toString().contains("\"max_time\":120,\"current_time\":40"))
        assertTrue(sent[1].toString().contains("\"name\":\"audioStop\""))
    }
}
