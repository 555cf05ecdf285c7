/*
 * Callback whose invoke does nothing, for slots that require some action.
 */
package ru.melvono.kiozk.screens.player

class AudioPlayerEmptyAction : () -> Unit {
    override fun invoke() {}
}
