/*
 * Synchronous sink accepting any non-null object as a statistic, returning nothing.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

interface StatisticSender {

    fun send(statistic: Any)
}
