/*
 * Single-method contract for objects that release their resources through destroy.
 */
package ru.melvono.kiozk.audio.core

interface CleanupContext {
    fun destroy()
}
