/*
 * Short top-level names for the two StateEvent singletons; they refer to the same instances.
 */
@file:JvmName("StateEventKt")

package ru.melvono.kiozk.modulesconnector.stateevents

val triggered = StateEvent.Triggered
val consumed = StateEvent.Consumed
