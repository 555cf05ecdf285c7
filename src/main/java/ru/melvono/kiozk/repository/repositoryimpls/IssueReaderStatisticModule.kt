/*
 * Measures how long the reader stays on each page of an issue and reports these timings to the
 * backend in batches. openStatistic opens a server session and starts the clock,
 * updateCurrentStatistic closes out the previous page on each page change, and
 * sendCurrentStatistic or closeCurrentStatistic flush the queue. Page state and the queue are
 * shared and changed inside synchronized(lock).
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.Numeric
import ru.melvono.kiozk.modulesconnector.dto.StatisticDataToSend
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.repository.backendmodels.KiozkStatisticSession
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.StatisticRequest

class IssueReaderStatisticModule : ReaderStatisticModule<Int> {
    private val lock = Any()
    private var lastPageIndex: Int = -1
    private var lastPageArticleId: Int? = null
    private var lastPageStartTime: Long = -1
    private var session: String? = null
    var currentId: Int = 0

    override fun setId(id: Int) {
        this.currentId = id
    }

    private var currentStatIndex = 0
    /**
     * Each entry holds a running index, the page index, seconds spent, the article id passed
     * through nonNull and 1 or 0 for the reader flag.
     */
    private var statisticToSend: ArrayList<List<Any>> = arrayListOf()

    /**
     * Expects objectInfo[0] as the page index and objectInfo[1] as a nullable article id; if the
     * request gives no result the previous session is kept.
     */
    override suspend fun openStatistic(vararg objectInfo: Any?) {
        Call(
            StatisticRequest.StatisticOpenRequest(
                currentId,
                isIssue = true
            )
        ).enqueue<KiozkStatisticSession>()?.result?.let { session = it.session }

        synchronized(lock) {
            lastPageIndex = objectInfo[0] as Int
            lastPageArticleId = objectInfo[1] as Int?
            lastPageStartTime = System.currentTimeMillis()
        }
    }

    private var readerArticleState = false

    override fun updateCurrentStatistic(vararg objectInfo: Any?) {
        synchronized(lock) {
            // Time spent on the previous page in seconds; short views are skipped
            if (lastPageStartTime > 0 && lastPageIndex > 0)
                ((System.currentTimeMillis() - lastPageStartTime) / 1000f)
                    .let {
                        // Example: 1800 ms on a page gives 1.8 s and is queued; 400 ms gives 0.4 s
                        // and is dropped. Page index 0 is never recorded.
                        if (it > .5f)
                            statisticToSend.add(
                                arrayListOf(
                                    currentStatIndex++,
                                    lastPageIndex,
                                    it,
                                    lastPageArticleId.nonNull(),
                                    if (readerArticleState) 1 else 0
                                )
                            ).also { logLast() }
                    }

            // Expects page index, nullable article id and reader flag; these become the page timed
            // from now on.
            lastPageIndex = objectInfo[0] as Int
            lastPageArticleId = objectInfo[1] as Int?
            readerArticleState = objectInfo[2] as Boolean
            lastPageStartTime = System.currentTimeMillis()
        }
    }

    private fun logLast() {
        statisticToSend.lastOrNull()
    }

    override suspend fun sendCurrentStatistic() = updateOrCloseStatistic()
    override suspend fun closeCurrentStatistic() = updateOrCloseStatistic(close = true)

    private suspend fun updateOrCloseStatistic(close: Boolean = false) {
        // Without a session nothing is sent; clearing it on close makes later calls return here.
        val localSession = session ?: return

        if (close)
            session = null

        // Re-reporting the current page queues its time so far and restarts its timer, so the
        // flush includes the page being read.
        updateCurrentStatistic(
            lastPageIndex,
            lastPageArticleId,
            readerArticleState
        )

        val statForSendReadable = mutableListOf<List<Numeric>>()
        val statForRemove = mutableListOf<List<Any>>()
        synchronized(lock) {
            // An empty queue skips the request unless closing, which is sent even with no entries.
            if (statisticToSend.isEmpty() && !close)
                return

            statisticToSend.forEach {
                statForSendReadable.add(it.map { Numeric(it) })
                statForRemove.add(it)
            }
            statisticToSend.clear()
        }

        // The request runs outside the lock, so page updates are not blocked while it is in
        // flight.
        val result = Call(
            StatisticRequest.StatisticIssueRequest(
                currentId,
                StatisticDataToSend(
                    localSession,
                    statForSendReadable
                ),
                close
            )
        ).enqueue<Int>()?.result

        result?.let {
              if (result == 200) return
        }

        // Sending failed: keep the entries for the next attempt
        synchronized(lock) {
            statisticToSend.addAll(statForRemove)
        }
    }


}
