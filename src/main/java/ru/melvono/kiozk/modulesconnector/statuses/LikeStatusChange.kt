/*
 * Like change for one item; its value is an Int, not a Boolean as for fav and follow.
 */
package ru.melvono.kiozk.modulesconnector.statuses

data class LikeStatusChange<ContentUID>(
    val uid: ContentUID,
    val likeValue: Int
)
