/*
 * Room access to the profile's social entries as suspend calls: read all, insert one, clear all.
 */
package ru.melvono.kiozk.userservice.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.melvono.kiozk.userservice.backendmodels.UserProfileSocialDb

@Dao
interface DbUserProfileSocial {
    @Query("select * from userProfileSocialsDb")
    suspend fun get(): List<UserProfileSocialDb>

    /**
     * IGNORE skips an insert whose key clashes with a stored row and leaves that row unchanged, so
     * call delete first to refresh the list.
     */
    @Insert(
        onConflict = OnConflictStrategy.IGNORE
    )
    suspend fun insert(record: UserProfileSocialDb)

    @Query("delete from userProfileSocialsDb")
    suspend fun delete()
}
