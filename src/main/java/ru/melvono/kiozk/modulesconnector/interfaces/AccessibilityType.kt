/*
 * Three access levels returned by Accessibility checks: DENIED, SHORT or ACCESSED.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

enum class AccessibilityType {
    DENIED, SHORT, ACCESSED
}
