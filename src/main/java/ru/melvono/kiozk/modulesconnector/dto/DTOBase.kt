/*
 * Contract for types converting themselves to T, possibly yielding null.
 */
package ru.melvono.kiozk.modulesconnector.dto

interface DTOBase<T> {
    fun convertToDTO(): T?
}
