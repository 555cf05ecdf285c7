/*
 * Factory functions: triggered infers T from its content, while consumed needs T given explicitly.
 */
@file:JvmName("StateEventWithContentKt")

package ru.melvono.kiozk.modulesconnector.stateevents

fun <T> triggered(content: T) = StateEventWithContentTriggered(content)
fun <T> consumed() = StateEventWithContentConsumed<T>()
