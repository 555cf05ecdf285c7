/*
 * Requested follow flag for one content item, keyed by an identifier of generic type.
 */
package ru.melvono.kiozk.modulesconnector.statuses

data class FollowStatusChange<ContentUID>(
    val uid: ContentUID,
    val followValue: Boolean
)
