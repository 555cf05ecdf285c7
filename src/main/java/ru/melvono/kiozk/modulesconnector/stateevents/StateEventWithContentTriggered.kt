/*
 * Carries the payload; it is not a data class, so equality is by identity, not by content.
 */
package ru.melvono.kiozk.modulesconnector.stateevents

class StateEventWithContentTriggered<out T>(val content: T) : StateEventWithContent<T>() {
    override fun toString() = "triggered($content)"
}
