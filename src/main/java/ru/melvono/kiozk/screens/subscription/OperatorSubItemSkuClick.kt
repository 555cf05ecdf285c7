/*
 * No-argument click handler that passes the stored subscription's sku, after nonNull, to the given
 * callback.
 */
package ru.melvono.kiozk.screens.subscription

import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.userservice.subscription.CmsSubscription

internal class OperatorSubItemSkuClick(
    private val onClick: (String) -> Unit, private val item: CmsSubscription,
) : () -> Unit {
    override fun invoke() {
        onClick.invoke(item.sku.nonNull())
    }
}
