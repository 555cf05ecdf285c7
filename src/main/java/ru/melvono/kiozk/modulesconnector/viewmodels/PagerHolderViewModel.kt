package ru.melvono.kiozk.modulesconnector.viewmodels

import com.google.accompanist.pager.PagerState

/** A view model that keeps the states of its pagers by key. */
interface PagerHolderViewModel {
    fun getPagerState(key: String): PagerState?
}
