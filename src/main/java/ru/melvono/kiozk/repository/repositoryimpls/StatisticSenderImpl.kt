/*
 * Sends a statistics object to the backend without making the caller wait. send launches a
 * coroutine on a scope that runs at most one task at a time on the IO pool, wraps the object in a
 * StatisticSendRequest, and hands it to Call.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.melvono.kiozk.modulesconnector.interfaces.StatisticSender
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.StatisticRequest

object StatisticSenderImpl : StatisticSender {

    // Single-threaded IO scope so statistics are sent one at a time
    val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    override fun send(statisticObject: Any) {
        scope.launch {
            // The Int result is thrown away, so send returns before the request finishes and tells
            // the caller nothing about the outcome.
            Call(StatisticRequest.StatisticSendRequest(statisticObject)).enqueue<Int>()
        }
    }
}
