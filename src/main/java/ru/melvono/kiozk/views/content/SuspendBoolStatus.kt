/*
 * Boolean-like status with an extra in-between PROCESS value.
 */
package ru.melvono.kiozk.views.content

enum class SuspendBoolStatus { FALSE, PROCESS, TRUE }
