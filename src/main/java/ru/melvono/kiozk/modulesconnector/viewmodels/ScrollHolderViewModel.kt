package ru.melvono.kiozk.modulesconnector.viewmodels

/** A view model that keeps the scroll states of its lists by key, so they outlive recomposition. */
interface ScrollHolderViewModel<T> {
    fun getOrPutScrollState(key: String, state: () -> T): T
    fun getScrollState(key: String): T?
    fun putScrollState(key: String, state: T)
}
