package ru.melvono.kiozk.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import ru.melvono.kiozk.repository.repositoryimpls.LocalSettingsDb

@Dao
interface DbLocalSettings {

    @Query("SELECT * FROM local_settings")
    suspend fun getAll(): List<LocalSettingsDb>

    /**
     * key is backquoted because KEY is an SQL keyword. Any userId matches; with several rows,
     * Room returns the first.
     */
    @Query("SELECT * FROM local_settings WHERE `key` = :key")
    suspend fun getByKey(key: String): LocalSettingsDb?

    @Query("SELECT * FROM local_settings WHERE `key` = :key AND userId = :userId")
    suspend fun getByKeyAndUser(key: String, userId: Int): LocalSettingsDb?

    @Update
    suspend fun update(record: LocalSettingsDb)

    /**
     * REPLACE deletes the conflicting row and inserts the new one, so this also serves as an
     * upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: LocalSettingsDb)

    /**
     * Removes every setting for every user.
     */
    @Query("DELETE FROM local_settings")
    suspend fun delete()

}
