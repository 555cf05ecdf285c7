/*
 * Declares the Room queries over the PODCASTS table: reads sorted by createdAt, single-column
 * updates of the favorite, like, single and issue_id columns, and deletes. The inFavorite and
 * single flags act as keep marks, because removeByIssueIdOnly and getByIdNoFlags only touch rows
 * where both are 0.
 */
package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ru.melvono.kiozk.repository.backendmodels.PodcastDb

@Dao
interface DbPodcasts {

    @Query("SELECT * FROM PODCASTS ORDER BY createdAt")
    suspend fun getAll(): List<PodcastDb>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM PODCASTS WHERE id = :id")
    suspend fun getById(id: Int): PodcastDb?

    @Query("SELECT * FROM PODCASTS WHERE id IN (:podcastIds)")
    suspend fun getByIds(podcastIds: List<Int>): List<PodcastDb>

    /**
     * Room matches the row by primary key; if no row matches, nothing is written and no row is
     * inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(record: PodcastDb)

    @Query("SELECT * FROM PODCASTS WHERE inFavorite = 1 ORDER BY createdAt")
    suspend fun getAllFavorites(): List<PodcastDb>

    @Query("UPDATE PODCASTS SET inFavorite = :inFavorite WHERE id = :id")
    suspend fun updateInFavorite(id: Int, inFavorite: Boolean)

    @Query("UPDATE PODCASTS SET likeValue = :likeValue WHERE id = :id")
    suspend fun updateLike(id: Int, likeValue: Int)

    @Query("UPDATE PODCASTS SET single = :single WHERE id = :id")
    suspend fun updateSingle(id: Int, single: Boolean)

    @Query("UPDATE PODCASTS SET issue_id = :issueId WHERE id = :id")
    suspend fun updateWithIssue(id: Int, issueId: Int)

    /**
     * Unlinks every podcast from the issue by setting issue_id to 0, and the rows stay in the
     * table.
     */
    @Query("UPDATE PODCASTS SET issue_id = 0 WHERE issue_id = :issueId")
    suspend fun clearIssueId(issueId: Int)

    /**
     * Deletes only unflagged podcasts of the issue; for example, a row with inFavorite = 1 and
     * issue_id = 7 survives a call with 7.
     */
    @Query("DELETE FROM PODCASTS WHERE inFavorite = 0 AND single = 0 AND issue_id = :id")
    suspend fun removeByIssueIdOnly(id: Int)

    /**
     * Yields null both for a missing id and for a row with either flag set.
     */
    @Query("SELECT * FROM PODCASTS WHERE id = :id AND inFavorite = 0 AND single = 0")
    suspend fun getByIdNoFlags(id: Int): PodcastDb?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: PodcastDb)

    @Query("DELETE FROM PODCASTS WHERE id = :id")
    suspend fun delete(id: Int)

    @Query("DELETE FROM PODCASTS")
    suspend fun deleteAll()


}
