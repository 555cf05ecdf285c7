/*
 * Wraps the subscription list in a StateEventWithContent that defaults to consumed() when none is
 * passed.
 */
package ru.melvono.kiozk.userservice

import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContent
import ru.melvono.kiozk.modulesconnector.stateevents.consumed
import ru.melvono.kiozk.userservice.backendmodels.UserSubscription

data class UserSubscriptionsState(
    val subscriptions: StateEventWithContent<List<UserSubscription>> = consumed(),
)
