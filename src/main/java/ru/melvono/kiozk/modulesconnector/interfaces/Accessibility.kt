/*
 * Generic check that maps an instance of T to one AccessibilityType.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

interface Accessibility<T> {
    fun checkAccessibility(instance: T): AccessibilityType
}
