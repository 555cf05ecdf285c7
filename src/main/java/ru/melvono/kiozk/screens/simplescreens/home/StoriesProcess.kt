/*
 * Lists the states of stories loading, keeping empty results apart from errors.
 */
package ru.melvono.kiozk.screens.simplescreens.home

enum class StoriesProcess {
    WAITING,
    INIT,
    SUCCESS,
    EMPTY,
    ERROR
}
