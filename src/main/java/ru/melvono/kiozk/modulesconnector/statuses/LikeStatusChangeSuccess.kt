/*
 * Wraps a like change with a Long time value, in the same shape as the fav and follow wrappers.
 */
package ru.melvono.kiozk.modulesconnector.statuses

data class LikeStatusChangeSuccess<ContentUID>(
    val time: Long,
    val status: LikeStatusChange<ContentUID>
)
