/*
 * Contract answering per-magazine subscription checks plus catalog subscription, status and access
 * queries.
 */
package ru.melvono.kiozk.modulesconnector.user

interface UserSubscriptionProvider {
    fun allMagazines(): List<Int>
    fun magazine(id: Int): Boolean
    fun catalogSubscription(): Boolean
    fun getCatalogSubscriptionStatus(): Int
    fun catalogAccess(): Boolean
    fun catalogAccessTill(): Long
}
