/*
 * Dagger module that builds the one Room database file "kiozk_app_db" from the application
 * context.
 */
package ru.melvono.kiozk.userservice.database

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module()
class DbProvider {
    /**
     * Registering MIGRATION_1_2 lets an existing version-1 file open at version 2 with its rows
     * kept; without a migration path, Room throws on open.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): KiozkUserAppDatabase = Room.databaseBuilder(
        context,
        KiozkUserAppDatabase::class.java,
        "kiozk_app_db"
    ).addMigrations(KiozkUserAppDatabase.MIGRATION_1_2).build()
}
