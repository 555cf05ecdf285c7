/*
 * Room access to the profile table as suspend calls: read, replacing insert, update and clear.
 */
package ru.melvono.kiozk.userservice.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ru.melvono.kiozk.userservice.backendmodels.UserProfileDb

@Dao
interface DbUserProfile {
    /**
     * Returns null on an empty table; if several rows exist, only the first one read is returned.
     */
    @Query("select * from userProfileDb")
    suspend fun get(): UserProfileDb?

    @Insert(
        onConflict = OnConflictStrategy.REPLACE
    )
    /**
     * REPLACE removes any row with the same primary key before inserting, so this also overwrites.
     */
    suspend fun insert(record: UserProfileDb)

    @Update
    suspend fun update(record: UserProfileDb)

    @Query("delete from userProfileDb")
    suspend fun delete()
}
