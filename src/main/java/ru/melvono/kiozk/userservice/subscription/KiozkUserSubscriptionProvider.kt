/*
 * Answers subscription questions from a fixed list of backend UserSubscription records, filtered
 * by type "catalog" or "magazine". getCatalogSubscriptionStatus and catalogAccessTill read the
 * last matching record, so later entries win. In catalog checks a missing status counts as 0.
 * Status 3 stays valid unless the device is online and the expiry has passed; status 0 is valid
 * only before expiry. magazine returns true for any id once catalog access holds.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.userservice.backendmodels.UserSubscription

internal data class KiozkUserSubscriptionProvider(
    private val subscriptions: List<UserSubscription>
) : UserSubscriptionProvider {

    override fun catalogSubscription(): Boolean {
        return subscriptions.lastOrNull {
            it.type == "catalog" && (it.subscriptionStatus ?: 0) != 0
        } != null
    }

    override fun catalogAccess(): Boolean {
        return subscriptions.lastOrNull {
            val status = it.subscriptionStatus ?: 0
            val now = System.currentTimeMillis()
            it.type == "catalog" &&
                    (
                            (status == 3 && !(ConnectorModule.networkStatusListener.isConnected() && it.expireInMs.nonNull() <= now)) ||
                                    (status == 0 && it.expireInMs.nonNull() > now)
                            )
        } != null
    }

    override fun getCatalogSubscriptionStatus(): Int {
        return subscriptions.lastOrNull {
            it.type == "catalog"
        }?.subscriptionStatus ?: 0
    }

    override fun magazine(id: Int): Boolean {
        if (catalogAccess()) {
            return true
        }
        return subscriptions.lastOrNull {
            it.type == "magazine" &&
                            it.magazineId.nonNull() == id &&
                            it.subscriptionStatus == 3
        } != null
    }

    /**
     * Unlike the other checks, this keeps every matching record, so the same magazine id can
     * appear more than once.
     */
    override fun allMagazines(): List<Int> {
        // Skips entries without a magazine id.
        return subscriptions.filter {
            it.type == "magazine" &&
                    it.expireInMs > System.currentTimeMillis() &&
                    it.magazineId != null
        }.map { it.magazineId.nonNull() }
    }

    override fun catalogAccessTill(): Long {
        return subscriptions.lastOrNull {
            val status = it.subscriptionStatus ?: 0
            val now = System.currentTimeMillis()
            it.type == "catalog" &&
                    (
                            (status == 3 && !(ConnectorModule.networkStatusListener.isConnected() && it.expireInMs <= now)) ||
                                    (status == 0 && it.expireInMs > now)
                            )
        }?.expireInMs ?: 0L
    }

}
