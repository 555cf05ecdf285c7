/*
 * Room database holding the cached user profile and its social entries at schema version 2, with
 * DAO accessors and the one migration step from version 1.
 */
package ru.melvono.kiozk.userservice.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.melvono.kiozk.userservice.backendmodels.UserProfileDb
import ru.melvono.kiozk.userservice.backendmodels.UserProfileSocialDb
import ru.melvono.kiozk.userservice.database.dao.DbUserProfile
import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial

/**
 * Raising version needs a matching Migration defined here and registered in DbProvider, or
 * existing installs fail to open.
 */
@Database(entities = [UserProfileDb::class, UserProfileSocialDb::class], version = 2)
abstract class KiozkUserAppDatabase : RoomDatabase() {
    internal abstract fun userDao(): DbUserProfile
    internal abstract fun userSocialDao(): DbUserProfileSocial

    companion object {
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get NULL in the new column, so the entity's subscriptions field
                // must be nullable to pass Room's schema check.
                database.execSQL("ALTER TABLE userProfileDb ADD COLUMN subscriptions TEXT")
            }
        }
    }
}
