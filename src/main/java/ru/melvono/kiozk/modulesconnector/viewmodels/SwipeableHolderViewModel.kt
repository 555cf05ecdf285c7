package ru.melvono.kiozk.modulesconnector.viewmodels

/** A view model that keeps the states of its swipeable views by key. */
interface SwipeableHolderViewModel<T> {
    fun getSwipeableState(key: String): T?
}
