/*
 * Stores and reads user profile rows in the UserProfileDb table through Room. Each operation is
 * exposed as a Kotlin suspend function. Every write runs inside its own database transaction
 * through CoroutinesRoom.execute. The reads go through the same executor, with a cancellation
 * signal attached. The insert and update adapters and the delete-all statement are built once in
 * the constructor and reused on every call against the same RoomDatabase. In each bind method, the
 * position of a value must match the order of the columns in its SQL text. The get method turns
 * the first returned row back into a UserProfileDb, or returns null when the table is empty.
 */
package ru.melvono.kiozk.userservice.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ru.melvono.kiozk.userservice.backendmodels.UserProfileDb;

public final class DbUserProfile_Impl implements DbUserProfile {
  /**
   * Database shared by the adapters, the delete statement and every query or transaction below.
   */
  private final RoomDatabase __db;

  /**
   * The SQL uses INSERT OR REPLACE, so inserting a record whose id already exists overwrites that
   * row instead of failing.
   */
  private final EntityInsertionAdapter<UserProfileDb> __insertionAdapterOfUserProfileDb;

  /**
   * Builds the UPDATE that matches on id, so a record whose id has no row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfileDb> __updateAdapterOfUserProfileDb;

  /**
   * Delete-all statement, handed out by acquire and returned by release so it can be reused across
   * calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public DbUserProfile_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfileDb = new EntityInsertionAdapter<UserProfileDb>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders, filled by position 1 to 11 in bind. Adding or reordering a column
        // means changing both this list and bind together.
        return "INSERT OR REPLACE INTO `UserProfileDb` (`id`,`appUserId`,`firstName`,`lastName`,`birthday`,`gender`,`phone`,`mail`,`tokenExpiredAt`,`tokenValue`,`subscriptions`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileDb value) {
        // id and appUserId are always bound as longs. The nullable fields after them bind SQL NULL
        // when absent instead of a value.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppUserId());
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday());
        }
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          // Boxed Integer and Long fields are unboxed after the null check. For example, gender 2
          // is stored as the integer 2.
          stmt.bindLong(6, value.getGender());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPhone());
        }
        if (value.getMail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMail());
        }
        if (value.getTokenExpiredAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTokenExpiredAt());
        }
        if (value.getTokenValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTokenValue());
        }
        if (value.getSubscriptions() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubscriptions());
        }
      }
    };
    this.__updateAdapterOfUserProfileDb = new EntityDeletionOrUpdateAdapter<UserProfileDb>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: the eleven SET values, then the id in the WHERE clause.
        return "UPDATE OR ABORT `UserProfileDb` SET `id` = ?,`appUserId` = ?,`firstName` = ?,`lastName` = ?,`birthday` = ?,`gender` = ?,`phone` = ?,`mail` = ?,`tokenExpiredAt` = ?,`tokenValue` = ?,`subscriptions` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfileDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppUserId());
        if (value.getFirstName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBirthday());
        }
        if (value.getGender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getGender());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPhone());
        }
        if (value.getMail() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMail());
        }
        if (value.getTokenExpiredAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTokenExpiredAt());
        }
        if (value.getTokenValue() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTokenValue());
        }
        if (value.getSubscriptions() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubscriptions());
        }
        // The WHERE id reuses the record's own id, so the record must already carry the id of the
        // row to change. The key itself is rewritten to the same value.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row. The lowercase table name still matches UserProfileDb because SQLite
        // table names are case-insensitive.
        final String _query = "DELETE FROM userProfileDb";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final UserProfileDb record, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run this work as a transaction. The Object result follows the
    // Kotlin suspend convention: either Unit or a suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserProfileDb.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final UserProfileDb record, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows changed, and that count is discarded here. An update that
          // matches no row still completes normally.
          __updateAdapterOfUserProfileDb.handle(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens. It is released in finally after
        // endTransaction, so it returns for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final Continuation<? super UserProfileDb> continuation) {
    // There is no ORDER BY, so if several rows exist, the row returned is whichever one SQLite
    // yields first.
    final String _sql = "SELECT * FROM userProfileDb LIMIT 1";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A signal that lets cancelling the calling coroutine stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserProfileDb>() {
      @Override
      public UserProfileDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name, so the order of columns from SELECT * does not
          // matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "appUserId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfMail = CursorUtil.getColumnIndexOrThrow(_cursor, "mail");
          final int _cursorIndexOfTokenExpiredAt = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenExpiredAt");
          final int _cursorIndexOfTokenValue = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenValue");
          final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptions");
          final UserProfileDb _result;
          // An empty table leaves moveToFirst false, and the method returns null.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            // id and appUserId are read with getInt, so both come back as ints even though they
            // were bound as longs.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpAppUserId;
            _tmpAppUserId = _cursor.getInt(_cursorIndexOfAppUserId);
            final String _tmpFirstName;
            // Every nullable column is checked with isNull first, so a stored NULL comes back as
            // null and not as a default from getString, getInt or getLong.
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpBirthday;
            if (_cursor.isNull(_cursorIndexOfBirthday)) {
              _tmpBirthday = null;
            } else {
              _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            }
            final Integer _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            }
            final Long _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getLong(_cursorIndexOfPhone);
            }
            final String _tmpMail;
            if (_cursor.isNull(_cursorIndexOfMail)) {
              _tmpMail = null;
            } else {
              _tmpMail = _cursor.getString(_cursorIndexOfMail);
            }
            final Long _tmpTokenExpiredAt;
            if (_cursor.isNull(_cursorIndexOfTokenExpiredAt)) {
              _tmpTokenExpiredAt = null;
            } else {
              _tmpTokenExpiredAt = _cursor.getLong(_cursorIndexOfTokenExpiredAt);
            }
            final String _tmpTokenValue;
            if (_cursor.isNull(_cursorIndexOfTokenValue)) {
              _tmpTokenValue = null;
            } else {
              _tmpTokenValue = _cursor.getString(_cursorIndexOfTokenValue);
            }
            final String _tmpSubscriptions;
            if (_cursor.isNull(_cursorIndexOfSubscriptions)) {
              _tmpSubscriptions = null;
            } else {
              _tmpSubscriptions = _cursor.getString(_cursorIndexOfSubscriptions);
            }
            // The constructor arguments must follow the same order as the UserProfileDb
            // constructor.
            _result = new UserProfileDb(_tmpId,_tmpAppUserId,_tmpFirstName,_tmpLastName,_tmpBirthday,_tmpGender,_tmpPhone,_tmpMail,_tmpTokenExpiredAt,_tmpTokenValue,_tmpSubscriptions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally frees both, even when a column
          // lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed, because every column maps to a primitive, a String or a boxed
   * number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
