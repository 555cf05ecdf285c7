package ru.melvono.kiozk.userservice.subscription

/**
 * Holds an operator's code name and its CMS subscriptions, both optional with defaults.
 */
internal data class OperatorCmsSubscription(
    val operatorCodeName: String? = null,
    val subscriptions: List<CmsSubscription> = emptyList()
)
