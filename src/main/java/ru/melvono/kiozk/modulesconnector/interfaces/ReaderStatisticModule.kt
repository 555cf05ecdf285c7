package ru.melvono.kiozk.modulesconnector.interfaces

/**
 * T is the id type that setId accepts.
 */
interface ReaderStatisticModule<T> {

    fun setId(id: T)

    suspend fun sendCurrentStatistic()

    suspend fun closeCurrentStatistic()

    /**
     * Variable Any? arguments; the interface fixes no count or types.
     */
    suspend fun openStatistic(vararg objectInfo: Any?)

    fun updateCurrentStatistic(vararg objectInfo: Any?)
}
