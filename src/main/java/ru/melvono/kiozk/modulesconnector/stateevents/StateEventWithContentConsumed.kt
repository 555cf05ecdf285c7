/*
 * Consumed state without a payload; it is not a data class, so two separate instances compare
 * unequal.
 */
package ru.melvono.kiozk.modulesconnector.stateevents

class StateEventWithContentConsumed<out T> : StateEventWithContent<T>() {
    override fun toString() = "consumed"
}
