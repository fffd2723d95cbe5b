/*
 * Backs HyperDatabase with a SQLite schema at version 5 holding two tables, ChatMessage and
 * SocialNotification. Each table stores the nested User, Facebook, Instagram and Twitter fields as
 * nine flat columns. createOpenHelper gives RoomOpenHelper a delegate that creates or drops the
 * tables, checks each table after a migration, and on open wires up the invalidation tracker and
 * registered callbacks. The getters hand out one DAO object of each kind per database. The CREATE
 * statements, the validateMigration maps and the identity hash must change together.
 */
package com.galtedor.ninenine.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class HyperDatabase_Impl extends HyperDatabase {
  /**
   * Volatile, so a DAO created inside the lock in getChatMessageDao is seen fully built by threads
   * that read it without locking.
   */
  private volatile ChatMessageDao _chatMessageDao;

  private volatile SocialNotificationDao _socialNotificationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // configuration.name names the database file, and a null name gives an in-memory database. The
    // 5 passed to the delegate is the schema version; raising it without a matching migration
    // makes opening fail or rebuild the tables, depending on the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
          // RoomOpenHelper calls this when it rebuilds the schema instead of migrating it, so
          // every stored message and notification is lost.
          @Override
          public void dropAllTables(SupportSQLiteDatabase _db) {
            _db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
            _db.execSQL("DROP TABLE IF EXISTS `SocialNotification`");
          }

          @Override
          public void createAllTables(SupportSQLiteDatabase _db) {
            // messageId is NOT NULL because it is the key, and the int and long fields sequenceNo
            // and ttl are INTEGER NOT NULL. The nine user columns are nullable.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`messageId` TEXT NOT NULL, `sequenceNo` INTEGER NOT NULL, `roomId` TEXT, `content` TEXT, `ttl` INTEGER NOT NULL, `userId` TEXT, `about` TEXT, `gender` TEXT, `picture` TEXT, `fbUserLink` TEXT, `instaUserId` TEXT, `instaUserName` TEXT, `twitterUserId` TEXT, `twitterUserLink` TEXT, PRIMARY KEY(`messageId`))");
            // Keyed by timestamp; the boolean hasRead is stored as INTEGER 0 or 1, followed by the
            // same nine nullable user columns.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `SocialNotification` (`timestamp` INTEGER NOT NULL, `hasRead` INTEGER NOT NULL, `visitSocial` TEXT, `userId` TEXT, `about` TEXT, `gender` TEXT, `picture` TEXT, `fbUserLink` TEXT, `instaUserId` TEXT, `instaUserName` TEXT, `twitterUserId` TEXT, `twitterUserLink` TEXT, PRIMARY KEY(`timestamp`))");
            // room_master_table keeps the schema identity hash. INSERT OR REPLACE on a fixed id
            // leaves one row even if this runs again, and RoomOpenHelper compares that stored hash
            // with the one passed to it below each time the database opens.
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7a223f0009b5c85ddd257832821cbf1b\")");
          }

          @Override
          public void onOpen(SupportSQLiteDatabase _db) {
            // The connection is recorded before the tracker and callbacks run, so anything they do
            // through this database already has it.
            HyperDatabase_Impl.this.mDatabase = _db;
            HyperDatabase_Impl.this.internalInitInvalidationTracker(_db);
            // mCallbacks may be null when none were added, hence the guard; callbacks are invoked
            // in list order.
            if (HyperDatabase_Impl.this.mCallbacks != null) {
              for (int _i = 0, _size = HyperDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                HyperDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          // Runs once for a newly created database, after createAllTables, letting each registered
          // callback act on the new empty tables.
          @Override
          protected void onCreate(SupportSQLiteDatabase _db) {
            if (HyperDatabase_Impl.this.mCallbacks != null) {
              for (int _i = 0, _size = HyperDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                HyperDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          // Called after migrations run. It builds the expected description of each table and
          // compares it with what TableInfo.read finds on disk. For example, if a migration
          // created ttl without NOT NULL, the notNull flags differ (true expected, false found),
          // and the IllegalStateException below stops the open, showing both descriptions.
          @Override
          protected void validateMigration(SupportSQLiteDatabase _db) {
            final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(14);
            // TableInfo.Column takes the name, SQLite type, NOT NULL flag and position in the
            // primary key. Here 1 marks messageId as the first and only key column, and 0 means a
            // column is not part of the key.
            _columnsChatMessage.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1));
            _columnsChatMessage.put("sequenceNo", new TableInfo.Column("sequenceNo", "INTEGER", true, 0));
            _columnsChatMessage.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0));
            _columnsChatMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
            _columnsChatMessage.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0));
            _columnsChatMessage.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
            _columnsChatMessage.put("about", new TableInfo.Column("about", "TEXT", false, 0));
            _columnsChatMessage.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
            _columnsChatMessage.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
            _columnsChatMessage.put("fbUserLink", new TableInfo.Column("fbUserLink", "TEXT", false, 0));
            _columnsChatMessage.put("instaUserId", new TableInfo.Column("instaUserId", "TEXT", false, 0));
            _columnsChatMessage.put("instaUserName", new TableInfo.Column("instaUserName", "TEXT", false, 0));
            _columnsChatMessage.put("twitterUserId", new TableInfo.Column("twitterUserId", "TEXT", false, 0));
            _columnsChatMessage.put("twitterUserLink", new TableInfo.Column("twitterUserLink", "TEXT", false, 0));
            // No foreign keys or indices are expected, so a migration that adds one to this table
            // also fails the comparison.
            final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoChatMessage = new TableInfo("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
            final TableInfo _existingChatMessage = TableInfo.read(_db, "ChatMessage");
            if (!_infoChatMessage.equals(_existingChatMessage)) {
              throw new IllegalStateException("Migration didn't properly handle ChatMessage(com.galtedor.ninenine.model.ChatMessage).\n"
                      + " Expected:\n" + _infoChatMessage + "\n"
                      + " Found:\n" + _existingChatMessage);
            }
            // Same check for SocialNotification with its 12 columns, where timestamp has key
            // position 1.
            final HashMap<String, TableInfo.Column> _columnsSocialNotification = new HashMap<String, TableInfo.Column>(12);
            _columnsSocialNotification.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
            _columnsSocialNotification.put("hasRead", new TableInfo.Column("hasRead", "INTEGER", true, 0));
            _columnsSocialNotification.put("visitSocial", new TableInfo.Column("visitSocial", "TEXT", false, 0));
            _columnsSocialNotification.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
            _columnsSocialNotification.put("about", new TableInfo.Column("about", "TEXT", false, 0));
            _columnsSocialNotification.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
            _columnsSocialNotification.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
            _columnsSocialNotification.put("fbUserLink", new TableInfo.Column("fbUserLink", "TEXT", false, 0));
            _columnsSocialNotification.put("instaUserId", new TableInfo.Column("instaUserId", "TEXT", false, 0));
            _columnsSocialNotification.put("instaUserName", new TableInfo.Column("instaUserName", "TEXT", false, 0));
            _columnsSocialNotification.put("twitterUserId", new TableInfo.Column("twitterUserId", "TEXT", false, 0));
            _columnsSocialNotification.put("twitterUserLink", new TableInfo.Column("twitterUserLink", "TEXT", false, 0));
            final HashSet<TableInfo.ForeignKey> _foreignKeysSocialNotification = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesSocialNotification = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSocialNotification = new TableInfo("SocialNotification", _columnsSocialNotification, _foreignKeysSocialNotification, _indicesSocialNotification);
            final TableInfo _existingSocialNotification = TableInfo.read(_db, "SocialNotification");
            if (!_infoSocialNotification.equals(_existingSocialNotification)) {
              throw new IllegalStateException("Migration didn't properly handle SocialNotification(com.galtedor.ninenine.model.SocialNotification).\n"
                      + " Expected:\n" + _infoSocialNotification + "\n"
                      + " Found:\n" + _existingSocialNotification);
            }
          }
        }, "7a223f0009b5c85ddd257832821cbf1b"))
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes are reported to observers; a new table must be added here to
    // be observed.
    return new InvalidationTracker(this, "ChatMessage","SocialNotification");
  }

  /**
   * Required by Room 1.1's RoomDatabase: empties both tables in one transaction.
   */
  @Override
  public void clearAllTables() {
    // Opening the writable database may itself trigger creation or migration through the helper
    // above. If either DELETE throws, endTransaction runs without setTransactionSuccessful, so
    // both deletions roll back together.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `ChatMessage`");
      _db.execSQL("DELETE FROM `SocialNotification`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  /**
   * Double-checked creation: the unlocked read serves later calls, and the second check inside the
   * lock stops two first callers from each building a ChatMessageDaoImpl. Both getters lock on
   * this database, so their first calls also wait on each other.
   */
  @Override
  public ChatMessageDao getChatMessageDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDaoImpl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  /**
   * Same pattern as getChatMessageDao, producing one SocialNotificationDaoImpl for this database.
   */
  @Override
  public SocialNotificationDao getSocialNotificationDao() {
    if (_socialNotificationDao != null) {
      return _socialNotificationDao;
    } else {
      synchronized(this) {
        if(_socialNotificationDao == null) {
          _socialNotificationDao = new SocialNotificationDaoImpl(this);
        }
        return _socialNotificationDao;
      }
    }
  }
}
