/*
 * Subscription provider that grants nothing. Every check returns false, the status and the access
 * end are zero, and the magazine list is empty, so callers see no subscription or access.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider

object EmptyUserSubscriptionProvider : UserSubscriptionProvider {

    override fun catalogSubscription(): Boolean {
        return false
    }

    override fun catalogAccess(): Boolean {
        return false
    }

    override fun getCatalogSubscriptionStatus(): Int = 0

    override fun magazine(id: Int): Boolean {
        return false
    }

    override fun allMagazines(): List<Int> {
        return emptyList()
    }

    override fun catalogAccessTill(): Long {
        return 0L
    }
}
