/*
 * Private function object that returns the given position unchanged.
 */
package ru.melvono.kiozk.screens.player

private object AudioPlayerKeyFunction1 : (Int) -> Int {
    override fun invoke(position: Int): Int = position
}
