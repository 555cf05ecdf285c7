/*
 * Suspending lookup from a short-link id string to a nullable string.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

interface UtilRequestRepository {

    suspend fun parseShortLink(id: String): String?
}
