package ru.melvono.kiozk.repository.backendmodels

data class PodcastDb(

    val id: Int = 0,
    val json: String = "",
    val inFavorite: Boolean = false,
    val isListened: Boolean = false,
    val single: Boolean = false,
    val issueId: Int? = null,
    val withIssue: Boolean = false,
    val currentTime: Long = 0L,
    val likeValue: Int = 0,
    val createdAt:Long = 0L
    )
