/*
 * Room DAO for the articles table, with rows matched by the string uniqueId. The inFavorite,
 * single and isFromRemote flags decide which rows the per-issue bulk operations touch.
 * clearIssueId and removeAllByIssueId skip rows marked favorite or single. updateWithIssue sets
 * isFromRemote, and updateInFavorite only changes rows where that flag is 0.
 */
package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import ru.melvono.kiozk.repository.backendmodels.ArticleDb

@Dao
internal interface DbArticles {

    /**
     * Returns every row, whatever its flags.
     */
    @Query("SELECT * FROM articles")
    suspend fun getAll(): List<ArticleDb>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM articles WHERE uniqueId = :id")
    suspend fun getById(id: String): ArticleDb?

    @Query("SELECT * FROM articles WHERE uniqueId = :id AND inFavorite = 0 AND single = 0")
    suspend fun getByIdNoFlags(id: String): ArticleDb?

    @Query("SELECT * FROM articles WHERE uniqueId IN (:articleIds)")
    suspend fun getByIds(articleIds: List<String>): List<ArticleDb>

    /**
     * Returns only rows whose single flag equals the argument, newest createdAt first.
     */
    @Query("SELECT * FROM articles WHERE single = :single AND issueId = :id ORDER BY createdAt DESC")
    suspend fun getByIssueId(id: Int, single: Boolean): List<ArticleDb>

    /**
     * Room matches the row by the entity's primary key. If no row matches, nothing changes and no
     * error is raised.
     */
    @Update
    suspend fun update(record: ArticleDb)

    @Query("SELECT * FROM articles WHERE inFavorite =  1")
    suspend fun getAllFavorites(): List<ArticleDb>

    /**
     * Rows with isFromRemote = 1 stay unchanged. After updateWithIssue, an article's favorite flag
     * can't be set here until clearIssueId resets isFromRemote. clearIssueId only does that for
     * rows that are neither single nor favorite.
     */
    @Query("UPDATE articles SET inFavorite = :inFavorite WHERE uniqueId = :id AND isFromRemote = 0")
    suspend fun updateInFavorite(id: String, inFavorite: Boolean)

    /**
     * The single != :single condition means a call that would not change the value touches no row.
     */
    @Query("UPDATE articles SET single = :single WHERE uniqueId = :id AND single != :single")
    suspend fun updateSingle(id: String, single: Boolean)

    /**
     * Besides assigning the article to issueId, this marks it isFromRemote = 1.
     */
    @Query("UPDATE articles SET issueId = :issueId, isFromRemote = 1 WHERE uniqueId = :id")
    suspend fun updateWithIssue(id: String, issueId: Int)

    /**
     * Leaves issueId as it is and resets only isFromRemote to 0, and only for the issue's rows
     * that are neither single nor favorite.
     */
    @Query("UPDATE articles SET isFromRemote = 0 WHERE single = 0 AND inFavorite = 0 AND issueId = :issueId")
    suspend fun clearIssueId(issueId: Int)

    @Query("UPDATE articles SET likeValue = :likeValue WHERE uniqueId = :id")
    suspend fun updateLike(id: String, likeValue: Int)

    @Insert
    suspend fun insert(record: ArticleDb)

    @Query("DELETE FROM articles WHERE uniqueId = :id")
    suspend fun delete(id: String)

    /**
     * Favorite and single articles of the issue survive this delete.
     */
    @Query("DELETE FROM articles WHERE single = 0 AND inFavorite = 0 AND issueId = :id")
    suspend fun removeAllByIssueId(id: Int)

    @Query("DELETE FROM articles")
    suspend fun deleteAll()

}
