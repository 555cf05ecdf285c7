/*
 * Tracks how long one article stays open and reports it to the backend in two calls. openStatistic
 * asks the server for a session and records the article id, RSS flag and start time.
 * closeCurrentStatistic sends the elapsed seconds with that session and then clears it, so a
 * second close with no new open sends nothing. sendCurrentStatistic and updateCurrentStatistic do
 * nothing.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.repository.backendmodels.KiozkStatisticSession
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.StatisticRequest

class ArticleReaderStatisticModule : ReaderStatisticModule<ArticleUID> {
    private val lock = Object()

    private var currentId: Int = 0
    private var isRss: Boolean = false
    private var session: String? = null
    private var lastStartTime: Long = -1

    override fun setId(uid: ArticleUID) {
        currentId = uid.id
        // An article with no issue id is treated as RSS.
        isRss = (uid.issueId == null)
    }

    override suspend fun openStatistic(vararg objectInfo: Any?) {
        // objectInfo must hold the Int id at index 0 and the Boolean RSS flag at index 1; anything
        // else fails the cast or the index.
        val id = objectInfo[0] as Int
        val rss = objectInfo[1] as Boolean

        val response = Call(
            request = StatisticRequest.StatisticOpenRequest(id, rss)
        ).enqueue<KiozkStatisticSession>()
        // If the call returns no result, the previous session value is kept.
        response?.result?.let { session = it.session }

        synchronized(lock) {
            currentId = id
            isRss = rss
            lastStartTime = System.currentTimeMillis()
        }
    }

    override suspend fun sendCurrentStatistic() {}

    override suspend fun closeCurrentStatistic() {
        val id = currentId
        val rss = isRss
        val currentSession = session
        if (currentSession != null) {
            // The session is cleared before sending, so a repeated close does not report it again.
            session = null
            // Elapsed time in fractional seconds, for example 12500 ms gives 12.5.
            val seconds = (System.currentTimeMillis() - lastStartTime) / 1000f
            Call(
                request = StatisticRequest.StatisticCloseRequest(id, seconds, currentSession, rss)
            ).enqueue<Int>()
        }
    }

    override fun updateCurrentStatistic(vararg objectInfo: Any?) {}
}
