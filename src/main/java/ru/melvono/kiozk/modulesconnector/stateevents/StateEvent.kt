/*
 * A closed pair of singleton event states, printed as "triggered" or "consumed".
 */
package ru.melvono.kiozk.modulesconnector.stateevents

sealed interface StateEvent {
    object Triggered : StateEvent {
        override fun toString() = "triggered"
    }

    object Consumed : StateEvent {
        override fun toString() = "consumed"
    }
}
