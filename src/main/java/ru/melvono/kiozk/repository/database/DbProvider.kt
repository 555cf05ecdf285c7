/*
 * Holds one Room database, built on demand, and hands out its DAOs. Until init has built it, each
 * accessor returns a fallback DAO object instead, so callers always get a non-null DAO. init must
 * run before any DAO call that should reach storage.
 */
package ru.melvono.kiozk.repository.database

import android.content.Context

import androidx.room.Room

import ru.melvono.kiozk.repository.database.dao.DbArticles
import ru.melvono.kiozk.repository.database.dao.DbFileRecords
import ru.melvono.kiozk.repository.database.dao.DbIssues
import ru.melvono.kiozk.repository.database.dao.DbLocalSettings
import ru.melvono.kiozk.repository.database.dao.DbPodcasts
import ru.melvono.kiozk.repository.database.dao.DbUserContent
import ru.melvono.kiozk.repository.database.dao.emptyArticlesDao
import ru.melvono.kiozk.repository.database.dao.emptyFilesDao
import ru.melvono.kiozk.repository.database.dao.emptyIssuesDao
import ru.melvono.kiozk.repository.database.dao.emptyLocalSettings
import ru.melvono.kiozk.repository.database.dao.getEmptyPodcastsDao
import ru.melvono.kiozk.repository.database.dao.getEmptyUserDao

object DbProvider {

    /**
     * Null until init runs. The null check in init keeps later calls from building a second
     * instance.
     */
    private var db: KiozkCoreDatabase? = null

    /**
     * Each accessor asks the database for its DAO on every call instead of caching it here.
     */
    internal fun issues(): DbIssues {
        return db?.issueDao() ?: emptyIssuesDao
    }

    internal fun localSettings(): DbLocalSettings {
        return db?.localSettingsDao() ?: emptyLocalSettings
    }

    internal fun articles(): DbArticles {
        return db?.articlesDao() ?: emptyArticlesDao
    }

    internal fun podcasts(): DbPodcasts {
        return db?.podcastsDao() ?: getEmptyPodcastsDao()
    }
    
    internal fun fileRecords(): DbFileRecords {
        return db?.fileDbRecordDao() ?: emptyFilesDao
    }

    internal fun userContent(): DbUserContent {
        return db?.userContent() ?: getEmptyUserDao()
    }

    /**
     * Passes the application context, so the built database does not keep a reference to an
     * Activity passed in. The name "kiozk_core_db" selects the database file on disk.
     */
    internal fun init(context: Context) {
        // Repeat calls return early and keep the first instance.
        if (db != null) return
        db = Room.databaseBuilder(
            context.applicationContext,
            KiozkCoreDatabase::class.java, "kiozk_core_db"
        ).build()
    }

}
