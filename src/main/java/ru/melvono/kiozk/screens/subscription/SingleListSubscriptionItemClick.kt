/*
 * Click handler bound to one subscription that, when invoked, sends its sku through nonNull to
 * onClick.
 */
package ru.melvono.kiozk.screens.subscription

import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.userservice.subscription.CmsSubscription

internal class SingleListSubscriptionItemClick(
    private val onClick: (String) -> Unit,
    private val subscription: CmsSubscription,
) : () -> Unit {
    override fun invoke() {
        onClick.invoke(subscription.sku.nonNull())
    }
}
