/*
 * Implements the app's Room database over six tables: issues, articles, podcasts, file records,
 * user content and local settings. It also hands out one lazily built DAO object for each of those
 * areas. createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite open helper,
 * so table creation, open callbacks and schema validation run when the database file is opened.
 * createInvalidationTracker names the same six tables so Room can tell observers which ones
 * changed. clearAllTables empties them inside one transaction. Each DAO getter caches its instance
 * in a volatile field and uses this object as a shared lock, so once built, the same DAO is
 * returned to every caller.
 */
package ru.melvono.kiozk.repository.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.melvono.kiozk.repository.database.dao.DbArticles;
import ru.melvono.kiozk.repository.database.dao.DbArticles_Impl;
import ru.melvono.kiozk.repository.database.dao.DbFileRecords;
import ru.melvono.kiozk.repository.database.dao.DbFileRecords_Impl;
import ru.melvono.kiozk.repository.database.dao.DbIssues;
import ru.melvono.kiozk.repository.database.dao.DbIssues_Impl;
import ru.melvono.kiozk.repository.database.dao.DbLocalSettings;
import ru.melvono.kiozk.repository.database.dao.DbLocalSettings_Impl;
import ru.melvono.kiozk.repository.database.dao.DbPodcasts;
import ru.melvono.kiozk.repository.database.dao.DbPodcasts_Impl;
import ru.melvono.kiozk.repository.database.dao.DbUserContent;
import ru.melvono.kiozk.repository.database.dao.DbUserContent_Impl;

/**
 * The table names, column lists and hash strings here must agree across createAllTables,
 * onValidateSchema and createInvalidationTracker. If one table definition changes without the
 * others, the schema check on open no longer matches.
 */
@SuppressWarnings("ALL")
public final class KiozkCoreDatabase_Impl extends KiozkCoreDatabase {
  /**
   * Holds the issue DAO once built. It is volatile so the unlocked null check in
   * issueDao$repository_release sees an instance fully published by another thread.
   */
  private volatile DbIssues _dbIssues;

  /**
   * Cached article DAO, published the same way as the issue DAO.
   */
  private volatile DbArticles _dbArticles;

  /**
   * Cached podcast DAO, published the same way as the issue DAO.
   */
  private volatile DbPodcasts _dbPodcasts;

  /**
   * Cached file record DAO, published the same way as the issue DAO.
   */
  private volatile DbFileRecords _dbFileRecords;

  /**
   * Cached user content DAO, published the same way as the issue DAO.
   */
  private volatile DbUserContent _dbUserContent;

  /**
   * Cached local settings DAO, published the same way as the issue DAO.
   */
  private volatile DbLocalSettings _dbLocalSettings;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version. The first string after the delegate is
    // the identity hash and must equal the value inserted into room_master_table in
    // createAllTables. Room compares the stored value on open to detect a schema that does not
    // belong to this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Issues are keyed by their integer id and the full issue is stored as JSON text. Flags
        // such as inFavorite and isFollowed are INTEGER columns, and none of the columns may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IssueDb` (`id` INTEGER NOT NULL, `issueJson` TEXT NOT NULL, `inFavorite` INTEGER NOT NULL, `single` INTEGER NOT NULL, `isFollowed` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Articles are keyed by the text uniqueId rather than by id. Since id is not unique here,
        // two rows may carry the same numeric id. issueId is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleDb` (`uniqueId` TEXT NOT NULL, `id` INTEGER NOT NULL, `isRss` INTEGER NOT NULL, `articleJson` TEXT NOT NULL, `inFavorite` INTEGER NOT NULL, `issueId` INTEGER, `withIssue` INTEGER NOT NULL, `single` INTEGER NOT NULL, `isReaded` INTEGER NOT NULL, `likeValue` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))");
        // Podcasts are keyed by integer id. issueId may be null, while currentTime, likeValue and
        // the flags are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastDb` (`id` INTEGER NOT NULL, `podcastJson` TEXT NOT NULL, `inFavorite` INTEGER NOT NULL, `inListened` INTEGER NOT NULL, `single` INTEGER NOT NULL, `issueId` INTEGER, `withIssue` INTEGER NOT NULL, `currentTime` INTEGER NOT NULL, `likeValue` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per url, since url is the primary key. filePath and all three owner ids are
        // nullable, so a record may point to no issue, article or podcast at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileDbRecord` (`url` TEXT NOT NULL, `filePath` TEXT, `issueId` INTEGER, `articleId` TEXT, `podcastId` INTEGER, PRIMARY KEY(`url`))");
        // The id is AUTOINCREMENT, so rows with identical contentType, contentId and userId can
        // coexist, and deleted ids are not handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserContentDb` (`contentType` INTEGER NOT NULL, `issueId` INTEGER, `contentId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Settings rows are keyed by uniqueId. userId is nullable, so a setting need not belong to
        // a user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalSettingsDb` (`userId` INTEGER, `settingKey` TEXT NOT NULL, `settingValue` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, PRIMARY KEY(`uniqueId`))");
        // Room's bookkeeping table holds the identity hash checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the single row used. INSERT OR REPLACE overwrites it if this runs again on
        // an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b7192497b398820f0615eac090b9e00')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `IssueDb`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleDb`");
        _db.execSQL("DROP TABLE IF EXISTS `PodcastDb`");
        _db.execSQL("DROP TABLE IF EXISTS `FileDbRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `UserContentDb`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalSettingsDb`");
        // Registered callbacks hear about the destructive migration only after every table is
        // gone. A null list means none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the registered onCreate callbacks when a fresh database has just been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker and callbacks run, so code they trigger
        // can already reach it through this instance.
        mDatabase = _db;
        // Sets up change tracking on this connection, so writes to the six tracked tables reach
        // invalidation observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text search sync triggers before a migration. None of the six tables is
        // declared as FTS here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to run after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column is described by name, SQL type, not-null flag, position in the primary key
        // (1 for the first key column, 0 if not part of the key) and default value (null here). It
        // is marked as coming from the entity definition.
        final HashMap<String, TableInfo.Column> _columnsIssueDb = new HashMap<String, TableInfo.Column>(6);
        _columnsIssueDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssueDb.put("issueJson", new TableInfo.Column("issueJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssueDb.put("inFavorite", new TableInfo.Column("inFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssueDb.put("single", new TableInfo.Column("single", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssueDb.put("isFollowed", new TableInfo.Column("isFollowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIssueDb.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIssueDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIssueDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIssueDb = new TableInfo("IssueDb", _columnsIssueDb, _foreignKeysIssueDb, _indicesIssueDb);
        // Reads the schema actually present in the file. A mismatch in columns, foreign keys or
        // indices returns a failure holding both descriptions. The remaining tables are then not
        // checked.
        final TableInfo _existingIssueDb = TableInfo.read(_db, "IssueDb");
        if (! _infoIssueDb.equals(_existingIssueDb)) {
          return new RoomOpenHelper.ValidationResult(false, "IssueDb(ru.melvono.kiozk.repository.backendmodels.IssueDb).\n"
                  + " Expected:\n" + _infoIssueDb + "\n"
                  + " Found:\n" + _existingIssueDb);
        }
        // Eleven articles columns; uniqueId is primary key position 1 and issueId is the only one
        // with notNull false, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsArticleDb = new HashMap<String, TableInfo.Column>(11);
        _columnsArticleDb.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("isRss", new TableInfo.Column("isRss", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("articleJson", new TableInfo.Column("articleJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("inFavorite", new TableInfo.Column("inFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("issueId", new TableInfo.Column("issueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("withIssue", new TableInfo.Column("withIssue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("single", new TableInfo.Column("single", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("isReaded", new TableInfo.Column("isReaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("likeValue", new TableInfo.Column("likeValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleDb.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticleDb = new TableInfo("ArticleDb", _columnsArticleDb, _foreignKeysArticleDb, _indicesArticleDb);
        final TableInfo _existingArticleDb = TableInfo.read(_db, "ArticleDb");
        if (! _infoArticleDb.equals(_existingArticleDb)) {
          return new RoomOpenHelper.ValidationResult(false, "ArticleDb(ru.melvono.kiozk.repository.backendmodels.ArticleDb).\n"
                  + " Expected:\n" + _infoArticleDb + "\n"
                  + " Found:\n" + _existingArticleDb);
        }
        // Ten podcasts columns; id is the key and issueId is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsPodcastDb = new HashMap<String, TableInfo.Column>(10);
        _columnsPodcastDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("podcastJson", new TableInfo.Column("podcastJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("inFavorite", new TableInfo.Column("inFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("inListened", new TableInfo.Column("inListened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("single", new TableInfo.Column("single", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("issueId", new TableInfo.Column("issueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("withIssue", new TableInfo.Column("withIssue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("currentTime", new TableInfo.Column("currentTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("likeValue", new TableInfo.Column("likeValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastDb.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcastDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcastDb = new TableInfo("PodcastDb", _columnsPodcastDb, _foreignKeysPodcastDb, _indicesPodcastDb);
        final TableInfo _existingPodcastDb = TableInfo.read(_db, "PodcastDb");
        if (! _infoPodcastDb.equals(_existingPodcastDb)) {
          return new RoomOpenHelper.ValidationResult(false, "PodcastDb(ru.melvono.kiozk.repository.backendmodels.PodcastDb).\n"
                  + " Expected:\n" + _infoPodcastDb + "\n"
                  + " Found:\n" + _existingPodcastDb);
        }
        // Five file record columns; url is the key and the other four allow null, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsFileDbRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsFileDbRecord.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDbRecord.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDbRecord.put("issueId", new TableInfo.Column("issueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDbRecord.put("articleId", new TableInfo.Column("articleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDbRecord.put("podcastId", new TableInfo.Column("podcastId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileDbRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileDbRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileDbRecord = new TableInfo("FileDbRecord", _columnsFileDbRecord, _foreignKeysFileDbRecord, _indicesFileDbRecord);
        final TableInfo _existingFileDbRecord = TableInfo.read(_db, "FileDbRecord");
        if (! _infoFileDbRecord.equals(_existingFileDbRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "FileDbRecord(ru.melvono.kiozk.repository.filecache.FileDbRecord).\n"
                  + " Expected:\n" + _infoFileDbRecord + "\n"
                  + " Found:\n" + _existingFileDbRecord);
        }
        // id is declared last in the table but still has primary key position 1. Column order in
        // this map does not matter for the comparison.
        final HashMap<String, TableInfo.Column> _columnsUserContentDb = new HashMap<String, TableInfo.Column>(5);
        _columnsUserContentDb.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserContentDb.put("issueId", new TableInfo.Column("issueId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserContentDb.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserContentDb.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserContentDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserContentDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserContentDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserContentDb = new TableInfo("UserContentDb", _columnsUserContentDb, _foreignKeysUserContentDb, _indicesUserContentDb);
        final TableInfo _existingUserContentDb = TableInfo.read(_db, "UserContentDb");
        if (! _infoUserContentDb.equals(_existingUserContentDb)) {
          return new RoomOpenHelper.ValidationResult(false, "UserContentDb(ru.melvono.kiozk.repository.filecache.UserContentDb).\n"
                  + " Expected:\n" + _infoUserContentDb + "\n"
                  + " Found:\n" + _existingUserContentDb);
        }
        // uniqueId is the sole key column. userId is the one nullable column.
        final HashMap<String, TableInfo.Column> _columnsLocalSettingsDb = new HashMap<String, TableInfo.Column>(4);
        _columnsLocalSettingsDb.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSettingsDb.put("settingKey", new TableInfo.Column("settingKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSettingsDb.put("settingValue", new TableInfo.Column("settingValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalSettingsDb.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalSettingsDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalSettingsDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalSettingsDb = new TableInfo("LocalSettingsDb", _columnsLocalSettingsDb, _foreignKeysLocalSettingsDb, _indicesLocalSettingsDb);
        // Checks the local settings table, the last of the six.
        final TableInfo _existingLocalSettingsDb = TableInfo.read(_db, "LocalSettingsDb");
        if (! _infoLocalSettingsDb.equals(_existingLocalSettingsDb)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalSettingsDb(ru.melvono.kiozk.repository.repositoryimpls.LocalSettingsDb).\n"
                  + " Expected:\n" + _infoLocalSettingsDb + "\n"
                  + " Found:\n" + _existingLocalSettingsDb);
        }
        // Reached only when all six tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b7192497b398820f0615eac090b9e00", "e697379e72d470965eea55238b6311b3");
    // Passes the database name from the Room configuration and the callback built above to the
    // SQLite helper configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever open helper factory the configuration supplies, so the underlying SQLite
    // implementation is chosen by the caller.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly, or changes to a misnamed table would not
    // notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IssueDb","ArticleDb","PodcastDb","FileDbRecord","UserContentDb","LocalSettingsDb");
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, since clearing blocks on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure partway rolls back and leaves every
      // table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `IssueDb`");
      _db.execSQL("DELETE FROM `ArticleDb`");
      _db.execSQL("DELETE FROM `PodcastDb`");
      _db.execSQL("DELETE FROM `FileDbRecord`");
      _db.execSQL("DELETE FROM `UserContentDb`");
      _db.execSQL("DELETE FROM `LocalSettingsDb`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup runs even when a delete throws, so the transaction is always ended first.
      super.endTransaction();
      // Forces a full write-ahead log checkpoint so deleted pages reach the main file. The
      // returned cursor is closed right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller already held an outer
      // transaction, inTransaction stays true here and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so Room
    // can check they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DbIssues.class, DbIssues_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbArticles.class, DbArticles_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbPodcasts.class, DbPodcasts_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbFileRecords.class, DbFileRecords_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbUserContent.class, DbUserContent_Impl.getRequiredConverters());
    _typeConvertersMap.put(DbLocalSettings.class, DbLocalSettings_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist for this schema version, so an empty list is returned.
    return Arrays.asList();
  }

  @Override
  public DbIssues issueDao$repository_release() {
    // The fast path reads the volatile field without locking once the DAO exists.
    if (_dbIssues != null) {
      return _dbIssues;
    } else {
      // All six getters lock on this same instance, so building one DAO briefly blocks the others'
      // first creation.
      synchronized(this) {
        // Checks again under the lock, so two threads racing past the first check still create
        // only one instance.
        if(_dbIssues == null) {
          _dbIssues = new DbIssues_Impl(this);
        }
        return _dbIssues;
      }
    }
  }

  @Override
  public DbArticles articlesDao$repository_release() {
    // Same double-checked pattern as the issue DAO, for articles.
    if (_dbArticles != null) {
      return _dbArticles;
    } else {
      synchronized(this) {
        if(_dbArticles == null) {
          _dbArticles = new DbArticles_Impl(this);
        }
        return _dbArticles;
      }
    }
  }

  @Override
  public DbPodcasts podcastsDao$repository_release() {
    // Same double-checked pattern, for podcasts.
    if (_dbPodcasts != null) {
      return _dbPodcasts;
    } else {
      synchronized(this) {
        if(_dbPodcasts == null) {
          _dbPodcasts = new DbPodcasts_Impl(this);
        }
        return _dbPodcasts;
      }
    }
  }

  @Override
  public DbFileRecords fileDbRecordDao$repository_release() {
    // Same double-checked pattern, for file records.
    if (_dbFileRecords != null) {
      return _dbFileRecords;
    } else {
      synchronized(this) {
        if(_dbFileRecords == null) {
          _dbFileRecords = new DbFileRecords_Impl(this);
        }
        return _dbFileRecords;
      }
    }
  }

  @Override
  public DbUserContent userContent$repository_release() {
    // Same double-checked pattern, for user content.
    if (_dbUserContent != null) {
      return _dbUserContent;
    } else {
      synchronized(this) {
        if(_dbUserContent == null) {
          _dbUserContent = new DbUserContent_Impl(this);
        }
        return _dbUserContent;
      }
    }
  }

  @Override
  public DbLocalSettings localSettingsDao$repository_release() {
    // Same double-checked pattern, for local settings.
    if (_dbLocalSettings != null) {
      return _dbLocalSettings;
    } else {
      synchronized(this) {
        if(_dbLocalSettings == null) {
          _dbLocalSettings = new DbLocalSettings_Impl(this);
        }
        return _dbLocalSettings;
      }
    }
  }
}
