/*
 * Like state of an item: none, liked, or disliked.
 */
package ru.melvono.kiozk.views.content

enum class LikeStatus {EMPTY, LIKE, DISLIKE}
