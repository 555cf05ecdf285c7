/*
 * Room DAO for file_records. Each row is found by remote_url and may link to an issue, an article
 * and a podcast through three nullable columns. A row with all three links null counts as a temp
 * file; a row with at least one link counts as used. The temp and used queries split the table
 * into two disjoint sets. The setters move a row between them by filling in or clearing a link.
 */
package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import ru.melvono.kiozk.repository.filecache.FileDbRecord

@Dao
internal interface DbFileRecords {

    /**
     * Null when no row has this url.
     */
    @Query("SELECT * FROM file_records WHERE remote_url = :url")
    suspend fun getByUrl(url: String): FileDbRecord?

    @Query("SELECT * FROM file_records WHERE issue_id = :issueId")
    suspend fun getByIssue(issueId: Int): List<FileDbRecord>

    @Query("SELECT * FROM file_records WHERE article_id = :articleId")
    suspend fun getByArticle(articleId: String): List<FileDbRecord>

    @Query("SELECT * FROM file_records WHERE podcast_id = :podcastId")
    suspend fun getByPodcast(podcastId: Int): List<FileDbRecord>

    /**
     * Returns only rows linked to this issue and to nothing else. getByIssue also returns rows
     * that additionally link an article or a podcast.
     */
    @Query("SELECT * FROM file_records WHERE issue_id = :issueId AND article_id IS NULL AND podcast_id IS NULL")
    suspend fun getByIssueOnly(issueId: Int): List<FileDbRecord>

    /**
     * Same single-link rule as getByIssueOnly, applied to articles.
     */
    @Query("SELECT * FROM file_records WHERE article_id = :articleId AND issue_id IS NULL AND podcast_id IS NULL ")
    suspend fun getByArticleOnly(articleId: String): List<FileDbRecord>

    @Query("SELECT * FROM file_records WHERE podcast_id = :podcastId AND issue_id IS NULL AND article_id IS NULL ")
    suspend fun getByPodcastOnly(podcastId: Int): List<FileDbRecord>

    /**
     * The complement of getUsedFilesOnly: together the two queries cover every row exactly once.
     */
    @Query("SELECT * FROM file_records WHERE issue_id IS NULL AND article_id IS NULL AND podcast_id IS NULL")
    suspend fun getTempFilesOnly(): List<FileDbRecord>

    @Query("DELETE FROM file_records WHERE issue_id IS NULL AND article_id IS NULL AND podcast_id IS NULL")
    suspend fun deleteTempFilesOnly()

    /**
     * Deletes exactly the rows getUsedFilesOnly returns and keeps the temp files.
     */
    @Query("DELETE FROM file_records WHERE issue_id IS NOT NULL OR article_id IS NOT NULL OR podcast_id IS NOT NULL")
    suspend fun deleteUsedFilesOnly()

    @Query("SELECT * FROM file_records WHERE issue_id IS NOT NULL OR article_id IS NOT NULL OR podcast_id IS NOT NULL")
    suspend fun getUsedFilesOnly(): List<FileDbRecord>

    @Query("SELECT * FROM file_records")
    suspend fun getAll(): List<FileDbRecord>

    @Insert
    suspend fun insert(record: FileDbRecord)

    /**
     * Removes every row with this url, however it is linked.
     */
    @Query("DELETE FROM file_records WHERE remote_url = :url")
    suspend fun delete(url: String)

    /**
     * This overload takes the entity, and Room deletes by the entity's primary key, not by the
     * remote_url column.
     */
    @Delete
    suspend fun delete(url: FileDbRecord)

    /**
     * Only issue_id changes; any existing article_id and podcast_id links stay. The row can then
     * appear in both getByIssue and getByArticle, and a temp row becomes a used row.
     */
    @Query("UPDATE file_records SET issue_id = :issueId WHERE remote_url = :url")
    suspend fun setIssueId(url: String, issueId: Int)

    /**
     * articleId is nullable, so passing null clears the article link. If the other two links are
     * also null, the row counts as a temp file again.
     */
    @Query("UPDATE file_records SET article_id = :articleId WHERE remote_url = :url")
    suspend fun setArticleId(url: String, articleId: String?)

    /**
     * podcastId is non-null, so unlike setArticleId this method cannot clear the link.
     */
    @Query("UPDATE file_records SET podcast_id = :podcastId WHERE remote_url = :url")
    suspend fun setPodcastId(url: String, podcastId: Int)

}
