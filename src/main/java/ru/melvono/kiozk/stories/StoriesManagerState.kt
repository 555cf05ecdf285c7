/*
 * Immutable pair of an optional current user id and an inited flag, both unset by default.
 */
package ru.melvono.kiozk.stories

data class StoriesManagerState constructor(
    val currentUserId : Int? = null,
    val inited: Boolean = false
,)
