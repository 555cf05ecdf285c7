/*
 * Declares the Room database: the eight entity classes stored in it and six DAO accessors. Room
 * generates the implementation, which DbProvider builds and then forwards to for each DAO.
 */
package ru.melvono.kiozk.repository.database

import androidx.room.Database
import androidx.room.RoomDatabase

import ru.melvono.kiozk.repository.backendmodels.AppUser
import ru.melvono.kiozk.repository.backendmodels.ArticleDb
import ru.melvono.kiozk.repository.backendmodels.IssueDb
import ru.melvono.kiozk.repository.backendmodels.PodcastDb
import ru.melvono.kiozk.repository.backendmodels.PushMessageDb
import ru.melvono.kiozk.repository.database.dao.DbArticles
import ru.melvono.kiozk.repository.database.dao.DbFileRecords
import ru.melvono.kiozk.repository.database.dao.DbIssues
import ru.melvono.kiozk.repository.database.dao.DbLocalSettings
import ru.melvono.kiozk.repository.database.dao.DbPodcasts
import ru.melvono.kiozk.repository.database.dao.DbUserContent
import ru.melvono.kiozk.repository.filecache.FileDbRecord
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.repositoryimpls.LocalSettingsDb

/**
 * The schema is version 1 with exportSchema off, so Room writes no schema JSON. If any listed
 * entity changes, the version must rise and a migration must be supplied. DbProvider's builder
 * adds neither a migration nor a destructive fallback, so opening an existing file with a changed
 * schema fails.
 */
@Database(entities = [
	    IssueDb::class,
	    FileDbRecord::class,
	    ArticleDb::class,
	    PodcastDb::class,
	    LocalSettingsDb::class,
	    AppUser::class,
	    PushMessageDb::class,
	    UserContentDb::class,
    ], version = 1, exportSchema = false
)
/**
 * Room implements each abstract method below with a generated DAO instance. AppUser and
 * PushMessageDb are stored tables but have no accessor here.
 */
internal abstract class KiozkCoreDatabase : RoomDatabase() {
	internal abstract fun issueDao(): DbIssues
	internal abstract fun fileDbRecordDao(): DbFileRecords
	internal abstract fun articlesDao(): DbArticles
	internal abstract fun podcastsDao(): DbPodcasts
	internal abstract fun localSettingsDao(): DbLocalSettings
	internal abstract fun userContent(): DbUserContent

}
