/*
 * Room DAO for the issues table, with rows matched by the integer id. Each update method rewrites
 * one flag of one row: favorite, followed or single. Only getAll filters on a flag, leaving out
 * single issues.
 */
package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import ru.melvono.kiozk.repository.backendmodels.IssueDb

@Dao
internal interface DbIssues {

    /**
     * Skips single issues and sorts by createdAt ascending, so the oldest comes first.
     * DbArticles.getByIssueId sorts newest first.
     */
    @Query("SELECT * FROM issues WHERE single = 0 ORDER BY createdAt")
    suspend fun getAll(): List<IssueDb>

    @Query("SELECT * FROM issues WHERE id = :id")
    suspend fun getById(id: Int): IssueDb?

    @Query("SELECT * FROM issues WHERE id IN (:issueIds)")
    suspend fun getByIds(issueIds: List<Int>): List<IssueDb>

    @Update
    suspend fun update(record: IssueDb)

    @Query("SELECT * FROM issues WHERE inFavorite =  1")
    suspend fun getAllFavorites(): List<IssueDb>

    @Query("UPDATE issues SET inFavorite = :inFavorite WHERE id = :id")
    suspend fun updateInFavorite(id: Int, inFavorite: Boolean)

    @Query("UPDATE issues SET isFollowed = :isFollowed WHERE id = :id")
    suspend fun updateIsFollowed(id: Int, isFollowed: Boolean)

    @Query("UPDATE issues SET single = :single WHERE id = :id")
    suspend fun updateSingle(id: Int, single: Boolean)

    /**
     * Uses the default ABORT strategy, so a row whose key already exists throws.
     */
    @Insert
    suspend fun insert(record: IssueDb)

    /**
     * A missing id deletes nothing and raises no error.
     */
    @Query("DELETE FROM issues WHERE id = :id")
    suspend fun delete(id: Int)

    @Query("DELETE FROM issues")
    suspend fun deleteAll()

}
