@file:JvmName("DbUserContentKt")

package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.filecache.UserContentDb

/**
 * Each call returns the same instance.
 */
fun getEmptyUserDao(): DbUserContent = EmptyUserDao

// Placeholder DAO: every call throws NotImplementedError.
private val EmptyUserDao = object : DbUserContent {
    override suspend fun getUserArticles(userId: Int): List<UserContentDb> {
        TODO("Not yet implemented")
    }

    override suspend fun getUserPodcasts(userId: Int): List<UserContentDb> {
        TODO("Not yet implemented")
    }

    override suspend fun getUserIssues(userId: Int): List<UserContentDb> {
        TODO("Not yet implemented")
    }

    override suspend fun removeForUser(userId: Int, contentType: Int, contentId: Int) {
        TODO("Not yet implemented")
    }

    override suspend fun insert(record: UserContentDb) {
        TODO("Not yet implemented")
    }

    // Fails before any lookup, so it never returns user ids.
    override suspend fun getForOtherUsers(
        userId: Int,
        contentType: Int,
        contentId: Int
    ): List<Long> {
        TODO("Not yet implemented")
    }

    override suspend fun clearAll() {
        TODO("Not yet implemented")
    }

}
