/*
 * Null-to-default extensions: zero, false or an empty string replaces null.
 */
package ru.melvono.kiozk.modulesconnector.utils

fun Int?.nonNull() = this ?: 0

fun Long?.nonNull() = this ?: 0L

fun Boolean?.nonNull() = this ?: false

fun Float?.nonNull() = this ?: 0f

fun String?.nonNull() = this ?: ""
