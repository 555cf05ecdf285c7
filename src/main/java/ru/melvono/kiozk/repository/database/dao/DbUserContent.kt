/*
 * Declares Room queries over UserContent, where each row links a user_id to a content_id of a
 * given content_type. The typed reads filter one user by constant type codes. removeForUser
 * deletes a single link, and getForOtherUsers lists the other users who hold the same content.
 */
package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.filecache.UserContentDbTypes

@Dao
interface DbUserContent {

    /**
     * The UserContentDbTypes value is spliced into the SQL text at compile time, so it must be a
     * constant.
     */
    @Query("SELECT * FROM UserContent WHERE user_id = :userId AND content_type IN (${UserContentDbTypes.ISSUE_ARTICLE}, ${UserContentDbTypes.RSS_ARTICLE})")
    suspend fun getUserArticles(userId: Int): List<UserContentDb>

    /**
     * Returns only the PODCAST-type rows for this user; the user's other types are skipped.
     */
    @Query("SELECT * FROM UserContent WHERE user_id = :userId AND content_type = ${UserContentDbTypes.PODCAST}")
    suspend fun getUserPodcasts(userId: Int): List<UserContentDb>

    @Query("SELECT * FROM UserContent WHERE user_id = :userId AND content_type = ${UserContentDbTypes.ISSUE}")
    suspend fun getUserIssues(userId: Int): List<UserContentDb>

    @Query("DELETE FROM UserContent WHERE user_id = :userId AND content_type = :contentType AND content_id = :contentId")
    suspend fun removeForUser(userId: Int, contentType: Int, contentId: Int)

    /**
     * With REPLACE, a row whose key already exists overwrites the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: UserContentDb)

    /**
     * Gives an empty list when only userId holds the link; for example, if users 3 and 5 both link
     * podcast 9, a call with userId 3 returns [5].
     */
    @Query("SELECT user_id FROM UserContent WHERE user_id != :userId AND content_type = :contentType AND content_id = :contentId")
    suspend fun getForOtherUsers(userId: Int, contentType: Int, contentId: Int): List<Long>

    /**
     * Deletes the links of every user, not just one user.
     */
    @Query("DELETE FROM UserContent")
    suspend fun clearAll()


}
