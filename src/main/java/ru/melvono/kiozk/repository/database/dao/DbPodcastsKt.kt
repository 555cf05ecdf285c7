@file:JvmName("DbPodcastsKt")

package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.backendmodels.PodcastDb

/**
 * Returns the same instance on every call; it holds no state.
 */
fun getEmptyPodcastsDao(): DbPodcasts = EmptyPodcastsDao

// Placeholder DAO: every call throws NotImplementedError.
private val EmptyPodcastsDao = object : DbPodcasts {
    // Throws rather than returning an empty list, so a caller cannot mistake this object for an
    // empty table.
    override suspend fun getAll(): List<PodcastDb> {
        TODO("Not yet implemented")
    }

    override suspend fun getById(id: Int): PodcastDb? {
        TODO("Not yet implemented")
    }

    override suspend fun getByIds(podcastIds: List<Int>): List<PodcastDb> {
        TODO("Not yet implemented")
    }

    override suspend fun update(record: PodcastDb) {
        TODO("Not yet implemented")
    }

    override suspend fun getAllFavorites(): List<PodcastDb> {
        TODO("Not yet implemented")
    }

    override suspend fun updateInFavorite(id: Int, inFavorite: Boolean) {
        TODO("Not yet implemented")
    }

    override suspend fun updateLike(id: Int, likeValue: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun updateSingle(id: Int, single: Boolean) {
        TODO("Not yet implemented")
    }

    override suspend fun updateWithIssue(id: Int, issueId: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun clearIssueId(issueId: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun removeByIssueIdOnly(id: Int) {
        TODO("Not yet implemented")
    }

    // Throws instead of returning null, so it never reports a row as missing.
    override suspend fun getByIdNoFlags(id: Int): PodcastDb? {
        TODO("Not yet implemented")
    }

    override suspend fun insert(record: PodcastDb) {
        TODO("Not yet implemented")
    }

    override suspend fun delete(id: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun deleteAll() {
        TODO("Not yet implemented")
    }

}
