/*
 * Sealed, covariant base for payload events, which are either triggered with content or consumed.
 */
package ru.melvono.kiozk.modulesconnector.stateevents

sealed class StateEventWithContent<out T>
