/*
 * Maps SocialNotification objects, with an embedded User and its optional Facebook, Instagram and
 * Twitter parts, to and from twelve flat columns of one table. Writes bind fields into prepared
 * statements through two adapters built in the constructor, and each write runs inside its own
 * database transaction. Reads return a Maybe whose query runs only when subscribed; the cursor
 * rows are then rebuilt into objects. Write and read are not symmetric: a nested part whose
 * columns are all null reads back as null even if it was a non-null object with null fields.
 */
package com.galtedor.ninenine.room;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galtedor.ninenine.model.Facebook;
import com.galtedor.ninenine.model.Instagram;
import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.model.Twitter;
import com.galtedor.ninenine.model.User;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SocialNotificationDaoImpl implements SocialNotificationDao {
  /**
   * Database every statement and transaction in this DAO runs against.
   */
  private final RoomDatabase __db;
  /**
   * Binds a SocialNotification into the INSERT OR REPLACE statement; shared by insert and
   * insertAll.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfSocialNotification;

  /**
   * Binds a SocialNotification into the keyed UPDATE statement used by update.
   */
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfSocialNotification;

  /**
   * Both adapters capture the same database, so their statements run on the connection whose
   * transactions insert, insertAll and update open.
   */
  public SocialNotificationDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfSocialNotification = new android.arch.persistence.room.EntityInsertionAdapter<SocialNotification>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique constraint is deleted and replaced
        // instead of the insert failing.
        return "INSERT OR REPLACE INTO `SocialNotification`(`timestamp`,`hasRead`,`visitSocial`,`userId`,`about`,`gender`,`picture`,`fbUserLink`,`instaUserId`,`instaUserName`,`twitterUserId`,`twitterUserLink`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SocialNotification value) {
        // Placeholder positions 1 to 12 follow the column order of the query string above, so a
        // column added there must be bound at the matching index here.
        stmt.bindLong(1, value.getTimestamp());
        final int _tmp;
        // SQLite has no boolean type, so hasRead is stored as 1 for true and 0 for false.
        _tmp = value.isHasRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getVisitSocial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVisitSocial());
        }
        // Each nested object is checked for null before its getters are called, so a missing User
        // or platform part becomes NULL columns instead of a NullPointerException.
        final User _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getUserId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpUser.getUserId());
          }
          if (_tmpUser.getAbout() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpUser.getAbout());
          }
          if (_tmpUser.getGender() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpUser.getGender());
          }
          if (_tmpUser.getPicture() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getPicture());
          }
          // Facebook contributes only column 8; a null Facebook and a Facebook with a null link
          // both store NULL there.
          final Facebook _tmpFacebook = _tmpUser.getFacebook();
          if (_tmpFacebook != null) {
            if (_tmpFacebook.getFbUserLink() == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, _tmpFacebook.getFbUserLink());
            }
          } else {
            stmt.bindNull(8);
          }
          // Instagram owns columns 9 and 10, and both are bound NULL when the Instagram object is
          // absent.
          final Instagram _tmpInstagram = _tmpUser.getInstagram();
          if (_tmpInstagram != null) {
            if (_tmpInstagram.getInstaUserId() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpInstagram.getInstaUserId());
            }
            if (_tmpInstagram.getInstaUserName() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpInstagram.getInstaUserName());
            }
          } else {
            stmt.bindNull(9);
            stmt.bindNull(10);
          }
          final Twitter _tmpTwitter = _tmpUser.getTwitter();
          if (_tmpTwitter != null) {
            if (_tmpTwitter.getTwitterUserId() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpTwitter.getTwitterUserId());
            }
            if (_tmpTwitter.getTwitterUserLink() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _tmpTwitter.getTwitterUserLink());
            }
          } else {
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
        } else {
          // With no User, all nine user columns from 4 to 12 are bound NULL, so every placeholder
          // still gets a value.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
      }
    };
    // Binds the same twelve values as the insert adapter plus the timestamp again as the row key.
    this.__updateAdapterOfSocialNotification = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<SocialNotification>(database) {
      @Override
      public String createQuery() {
        // The row is found by timestamp and its timestamp is set to that same value, so this
        // update cannot change a notification's key; OR ABORT makes a constraint violation fail
        // the statement.
        return "UPDATE OR ABORT `SocialNotification` SET `timestamp` = ?,`hasRead` = ?,`visitSocial` = ?,`userId` = ?,`about` = ?,`gender` = ?,`picture` = ?,`fbUserLink` = ?,`instaUserId` = ?,`instaUserName` = ?,`twitterUserId` = ?,`twitterUserLink` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SocialNotification value) {
        // Bindings 1 to 12 mirror the insert adapter exactly, including the 1/0 encoding of
        // hasRead and NULL for absent nested parts.
        stmt.bindLong(1, value.getTimestamp());
        final int _tmp;
        _tmp = value.isHasRead() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getVisitSocial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVisitSocial());
        }
        final User _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getUserId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpUser.getUserId());
          }
          if (_tmpUser.getAbout() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpUser.getAbout());
          }
          if (_tmpUser.getGender() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpUser.getGender());
          }
          if (_tmpUser.getPicture() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getPicture());
          }
          final Facebook _tmpFacebook = _tmpUser.getFacebook();
          if (_tmpFacebook != null) {
            if (_tmpFacebook.getFbUserLink() == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, _tmpFacebook.getFbUserLink());
            }
          } else {
            stmt.bindNull(8);
          }
          final Instagram _tmpInstagram = _tmpUser.getInstagram();
          if (_tmpInstagram != null) {
            if (_tmpInstagram.getInstaUserId() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpInstagram.getInstaUserId());
            }
            if (_tmpInstagram.getInstaUserName() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpInstagram.getInstaUserName());
            }
          } else {
            stmt.bindNull(9);
            stmt.bindNull(10);
          }
          final Twitter _tmpTwitter = _tmpUser.getTwitter();
          if (_tmpTwitter != null) {
            if (_tmpTwitter.getTwitterUserId() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpTwitter.getTwitterUserId());
            }
            if (_tmpTwitter.getTwitterUserLink() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _tmpTwitter.getTwitterUserLink());
            }
          } else {
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        // key for the WHERE clause
        stmt.bindLong(13, value.getTimestamp());
      }
    };
  }

  /**
   * Emits all stored notifications, newest timestamp first.
   */
  @Override
  public Maybe<List<SocialNotification>> getSocialNotifications() {
    // The second argument is the number of bind arguments, zero because the query has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SocialNotification ORDER BY timestamp DESC", 0);
    // Maybe.fromCallable defers the query until subscription, so it runs on whatever scheduler the
    // subscriber applies, and each subscription runs it again.
    return Maybe.fromCallable(new Callable<List<SocialNotification>>() {
      @Override
      public List<SocialNotification> call() throws Exception {
        // Reading happens inside try so the cursor is closed in finally even if mapping a row
        // throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
          // throws IllegalArgumentException if a column is absent from the result.
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("hasRead");
          final int _cursorIndexOfVisitSocial = _cursor.getColumnIndexOrThrow("visitSocial");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final int _cursorIndexOfFbUserLink = _cursor.getColumnIndexOrThrow("fbUserLink");
          final int _cursorIndexOfInstaUserId = _cursor.getColumnIndexOrThrow("instaUserId");
          final int _cursorIndexOfInstaUserName = _cursor.getColumnIndexOrThrow("instaUserName");
          final int _cursorIndexOfTwitterUserId = _cursor.getColumnIndexOrThrow("twitterUserId");
          final int _cursorIndexOfTwitterUserLink = _cursor.getColumnIndexOrThrow("twitterUserLink");
          // Presizing to the row count avoids growing the list while rows are added.
          final List<SocialNotification> _result = new ArrayList<SocialNotification>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SocialNotification _item;
            final User _tmpUser;
            // the embedded user is only built when at least one of its columns is set
            if (! (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfPicture) && _cursor.isNull(_cursorIndexOfFbUserLink) && _cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName) && _cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink))) {
              final String _tmpAbout;
              // about is read first because it is the User constructor argument; the other user
              // fields are set through setters afterwards.
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              final Facebook _tmpFacebook;
              // Facebook is built only when fbUserLink is non-null, so a stored Facebook with a
              // null link reads back as null.
              if (! _cursor.isNull(_cursorIndexOfFbUserLink)) {
                _tmpFacebook = new Facebook();
                _tmpFacebook.setFbUserLink(_cursor.getString(_cursorIndexOfFbUserLink));
              }  else  {
                _tmpFacebook = null;
              }
              final Instagram _tmpInstagram;
              // Instagram is built when either column is non-null; for example instaUserId NULL
              // and instaUserName set gives an Instagram with a null id and that name.
              if (_cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName)) {
                _tmpInstagram = null;
              } else {
                _tmpInstagram = new Instagram();
                _tmpInstagram.setInstaUserId(_cursor.getString(_cursorIndexOfInstaUserId));
                _tmpInstagram.setInstaUserName(_cursor.getString(_cursorIndexOfInstaUserName));
              }
              final Twitter _tmpTwitter;
              // Same rule as Instagram: Twitter stays null only when both of its columns are NULL.
              if (_cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink)) {
                _tmpTwitter = null;
              } else {
                _tmpTwitter = new Twitter();
                _tmpTwitter.setTwitterUserId(_cursor.getString(_cursorIndexOfTwitterUserId));
                _tmpTwitter.setTwitterUserLink(_cursor.getString(_cursorIndexOfTwitterUserLink));
              }
              // Reached when any of the nine user columns is set, so a row with only picture set
              // still yields a User whose other fields are null.
              _tmpUser = new User(_tmpAbout);
              _tmpUser.setUserId(_cursor.getString(_cursorIndexOfUserId));
              _tmpUser.setGender(_cursor.getString(_cursorIndexOfGender));
              _tmpUser.setPicture(_cursor.getString(_cursorIndexOfPicture));
              _tmpUser.setFacebook(_tmpFacebook);
              _tmpUser.setInstagram(_tmpInstagram);
              _tmpUser.setTwitter(_tmpTwitter);
            }  else  {
              _tmpUser = null;
            }
            _item = new SocialNotification();
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            // Any non-zero stored value reads as true, not just 1.
            _tmpHasRead = _tmp != 0;
            _item.setHasRead(_tmpHasRead);
            final String _tmpVisitSocial;
            // A NULL visitSocial column reads back as a null string.
            _tmpVisitSocial = _cursor.getString(_cursorIndexOfVisitSocial);
            _item.setVisitSocial(_tmpVisitSocial);
            _item.setUser(_tmpUser);
            _result.add(_item);
          }
          // An empty table yields an empty list, so the Maybe emits a value instead of completing
          // empty.
          return _result;
        } finally {
          // Closing here releases the cursor's resources whether the loop finished or threw.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired statement is returned to RoomSQLiteQuery's pool only when this callable is
        // garbage-collected, so it stays usable for repeated subscriptions until then.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(SocialNotification notification) {
    // endTransaction() is in the finally block, so it runs whether or not the adapter call throws;
    // setTransactionSuccessful() is reached only when that call returns normally.
    __db.beginTransaction();
    try {
      // Because the adapter's statement uses OR REPLACE, a notification that conflicts with a
      // stored row overwrites it here.
      __insertionAdapterOfSocialNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<SocialNotification> notifications) {
    __db.beginTransaction();
    try {
      // If any element fails, setTransactionSuccessful is skipped and endTransaction rolls back
      // every row from this batch; an empty list commits a transaction that writes nothing.
      __insertionAdapterOfSocialNotification.insert(notifications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits notifications whose hasRead column is 0, mapped row by row the same way as
   * getSocialNotifications.
   */
  @Override
  public Maybe<List<SocialNotification>> getUnreadSocialNotifications() {
    // The query has no ORDER BY, so SQLite chooses the order of the returned rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SocialNotification WHERE hasRead = 0", 0);
    return Maybe.fromCallable(new Callable<List<SocialNotification>>() {
      @Override
      public List<SocialNotification> call() throws Exception {
        // As in getSocialNotifications, the query runs only at subscription and the cursor is
        // closed in the finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHasRead = _cursor.getColumnIndexOrThrow("hasRead");
          final int _cursorIndexOfVisitSocial = _cursor.getColumnIndexOrThrow("visitSocial");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final int _cursorIndexOfFbUserLink = _cursor.getColumnIndexOrThrow("fbUserLink");
          final int _cursorIndexOfInstaUserId = _cursor.getColumnIndexOrThrow("instaUserId");
          final int _cursorIndexOfInstaUserName = _cursor.getColumnIndexOrThrow("instaUserName");
          final int _cursorIndexOfTwitterUserId = _cursor.getColumnIndexOrThrow("twitterUserId");
          final int _cursorIndexOfTwitterUserLink = _cursor.getColumnIndexOrThrow("twitterUserLink");
          // Presized to the number of unread rows the cursor reports.
          final List<SocialNotification> _result = new ArrayList<SocialNotification>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SocialNotification _item;
            final User _tmpUser;
            // the embedded user is only built when at least one of its columns is set
            if (! (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfPicture) && _cursor.isNull(_cursorIndexOfFbUserLink) && _cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName) && _cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink))) {
              final String _tmpAbout;
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              final Facebook _tmpFacebook;
              if (! _cursor.isNull(_cursorIndexOfFbUserLink)) {
                _tmpFacebook = new Facebook();
                _tmpFacebook.setFbUserLink(_cursor.getString(_cursorIndexOfFbUserLink));
              }  else  {
                _tmpFacebook = null;
              }
              final Instagram _tmpInstagram;
              // Instagram is rebuilt only when at least one of its two columns is non-null.
              if (_cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName)) {
                _tmpInstagram = null;
              } else {
                _tmpInstagram = new Instagram();
                _tmpInstagram.setInstaUserId(_cursor.getString(_cursorIndexOfInstaUserId));
                _tmpInstagram.setInstaUserName(_cursor.getString(_cursorIndexOfInstaUserName));
              }
              final Twitter _tmpTwitter;
              if (_cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink)) {
                _tmpTwitter = null;
              } else {
                _tmpTwitter = new Twitter();
                _tmpTwitter.setTwitterUserId(_cursor.getString(_cursorIndexOfTwitterUserId));
                _tmpTwitter.setTwitterUserLink(_cursor.getString(_cursorIndexOfTwitterUserLink));
              }
              _tmpUser = new User(_tmpAbout);
              _tmpUser.setUserId(_cursor.getString(_cursorIndexOfUserId));
              _tmpUser.setGender(_cursor.getString(_cursorIndexOfGender));
              _tmpUser.setPicture(_cursor.getString(_cursorIndexOfPicture));
              _tmpUser.setFacebook(_tmpFacebook);
              _tmpUser.setInstagram(_tmpInstagram);
              _tmpUser.setTwitter(_tmpTwitter);
            }  else  {
              _tmpUser = null;
            }
            _item = new SocialNotification();
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final boolean _tmpHasRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRead);
            // Rows selected by the WHERE clause have hasRead 0, so this yields false for every
            // item here.
            _tmpHasRead = _tmp != 0;
            _item.setHasRead(_tmpHasRead);
            final String _tmpVisitSocial;
            _tmpVisitSocial = _cursor.getString(_cursorIndexOfVisitSocial);
            _item.setVisitSocial(_tmpVisitSocial);
            _item.setUser(_tmpUser);
            _result.add(_item);
          }
          // With no unread rows this is an empty list rather than an empty Maybe.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to the pool once the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public void update(SocialNotification notification) {
    __db.beginTransaction();
    try {
      // When no stored row has that timestamp the statement changes nothing and no error is
      // raised, so the transaction still commits.
      __updateAdapterOfSocialNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when handle throws, rolling the update back because setTransactionSuccessful was
      // not reached.
      __db.endTransaction();
    }
  }
}
