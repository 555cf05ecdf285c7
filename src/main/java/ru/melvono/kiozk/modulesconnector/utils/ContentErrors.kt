/*
 * Integer error codes for content failures; only NO_CONTENT is negative.
 */
package ru.melvono.kiozk.modulesconnector.utils

object ContentErrors {
    const val UNKNOWN_ERROR = 0
    const val NO_ACCESS = 1
    const val NO_CHAINED_CONTENT = 2
    const val NO_USER = 3
    const val NO_CONTENT = -1
}
