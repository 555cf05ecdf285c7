/*
 * Groups operator, in-app and extra subscription lists into one immutable value, each empty unless
 * given.
 */
package ru.melvono.kiozk.screens.subscription

import ru.melvono.kiozk.userservice.subscription.CmsSubscription
import ru.melvono.kiozk.userservice.subscription.OperatorCmsSubscription

/**
 * As a data class, copy() can replace one list while keeping the other two.
 */
internal data class SubscribeScreenData(
    val operatorSubscriptions: List<OperatorCmsSubscription> = emptyList(),
    val inAppSubscriptions: List<CmsSubscription> = emptyList(),
    val extraSubscriptions: List<CmsSubscription> = emptyList(),
)
