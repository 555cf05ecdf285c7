/*
 * Private function object that maps each position to itself, unchanged.
 */
package ru.melvono.kiozk.screens.player

private object AudioPlayerKeyFunction2 : (Int) -> Int {
    override fun invoke(position: Int): Int = position
}
