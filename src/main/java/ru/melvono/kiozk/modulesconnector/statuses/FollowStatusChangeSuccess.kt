/*
 * Wraps a follow change with a Long time value; the unit of that value is not fixed here.
 */
package ru.melvono.kiozk.modulesconnector.statuses

data class FollowStatusChangeSuccess<ContentUID>(
    val time: Long,
    val status: FollowStatusChange<ContentUID>
)
