/*
 * Stores and reads chat messages in a Room table named ChatMessage, flattening each message's
 * optional user, and that user's Facebook, Instagram and Twitter details, into nullable columns of
 * the same row. Writes go through two adapters built once in the constructor, and each insert or
 * delete call runs inside its own transaction, so a list write that throws leaves none of its rows
 * changed. Reads turn rows back into objects and rebuild a nested object only when at least one of
 * its columns is non-null. The ttl column splits a room's messages: loadMessages takes rows above
 * a given value and loadOlderMessages takes the rest.
 */
package com.galtedor.ninenine.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.Facebook;
import com.galtedor.ninenine.model.Instagram;
import com.galtedor.ninenine.model.Twitter;
import com.galtedor.ninenine.model.User;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatMessageDaoImpl implements ChatMessageDao {
  /**
   * Shared by both adapters and every query; all transactions and cursors here are opened on it.
   */
  private final RoomDatabase database;

  /**
   * Writes one ChatMessage per execution and is reused by both insertMessage and insertMessages.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Deletes by messageId alone; the other fields of a passed message play no part.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public ChatMessageDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ChatMessage>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a message that collides on a unique or primary key of the table replace
        // the stored row instead of failing the insert. The fourteen placeholders follow the
        // column order listed here, and bind must match it index for index.
        return "INSERT OR REPLACE INTO `ChatMessage`(`messageId`,`sequenceNo`,`roomId`,`content`,`ttl`,`userId`,`about`,`gender`,`picture`,`fbUserLink`,`instaUserId`,`instaUserName`,`twitterUserId`,`twitterUserLink`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        // Each of the fourteen placeholders is bound on every path, with a value or with null, so
        // no slot keeps a value from an earlier message when the statement is reused.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        // sequenceNo and ttl are bound as longs with no null check, so this adapter never writes
        // NULL into those two columns.
        stmt.bindLong(2, value.getSequenceNo());
        if (value.getRoomId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoomId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getTtl());

        // The user lives in columns 6 to 14 of the same row rather than in another table; a null
        // user writes all nine as NULL, which the load methods read back as a null user.
        final User _user = value.getUser();
        if (_user != null) {
          if (_user.getUserId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _user.getUserId());
          }
          if (_user.getAbout() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _user.getAbout());
          }
          if (_user.getGender() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _user.getGender());
          }
          if (_user.getPicture() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _user.getPicture());
          }
          // A missing Facebook object and one whose link is null both write NULL, so both read
          // back as a null Facebook.
          final Facebook _facebook = _user.getFacebook();
          if (_facebook != null) {
            if (_facebook.getFbUserLink() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _facebook.getFbUserLink());
            }
          } else {
            stmt.bindNull(10);
          }
          // Instagram and Twitter each span two columns; reading back yields null only when both
          // are NULL, so an Instagram with a name but no id comes back as an object, while one
          // with both fields null comes back as null.
          final Instagram _instagram = _user.getInstagram();
          if (_instagram != null) {
            if (_instagram.getInstaUserId() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _instagram.getInstaUserId());
            }
            if (_instagram.getInstaUserName() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _instagram.getInstaUserName());
            }
          } else {
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
          final Twitter _twitter = _user.getTwitter();
          if (_twitter != null) {
            if (_twitter.getTwitterUserId() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, _twitter.getTwitterUserId());
            }
            if (_twitter.getTwitterUserLink() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _twitter.getTwitterUserLink());
            }
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // Only messageId is bound, so the row removed is chosen by that column alone; a message with a
    // null id binds NULL, and since = NULL is never true in SQL, it deletes nothing.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChatMessage` WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
      }
    };
  }

  @Override
  public void insertMessage(final ChatMessage message) {
    // The insert and the success flag sit inside try, so if insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteMessages(final List<ChatMessage> messages) {
    // The surrounding transaction makes the deletes for the whole list commit or roll back
    // together; an empty list deletes nothing.
    database.beginTransaction();
    try {
      deletionAdapter.handleMultiple(messages);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertMessages(final List<ChatMessage> messages) {
    // All messages are written in one transaction, so an exception on any of them rolls back those
    // already inserted by this call; two messages in the list with the same key resolve through OR
    // REPLACE, leaving the later one stored.
    database.beginTransaction();
    try {
      insertionAdapter.insert(messages);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Maybe<Integer> getLastSequenceNo(final String roomId) {
    // Emits the highest sequence number stored for the room, or nothing if there is none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sequenceNo FROM chatmessage WHERE roomId = ? ORDER BY sequenceNo DESC LIMIT 1", 1);
    // A null roomId binds NULL, and since roomId = NULL is never true in SQL, the Maybe then
    // completes empty.
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    // The query runs when the Maybe is subscribed, not when this method is called. The statement
    // is released only when the callable is collected, so a later subscription runs the same query.
    return Maybe.fromCallable(new Callable<Integer>() {
      // Reads the one row the query can return: with no row, or a NULL value, _result stays null,
      // and a null from the Callable makes Maybe.fromCallable complete without emitting. For
      // sequence numbers 3, 7 and 5 in a room, the descending order with LIMIT 1 yields 7.
      public Integer queryLatestSequenceNo() throws Exception {
        Integer _result = null;
        final Cursor _cursor = database.query(_statement);
        try {
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          }
          return _result;
        } finally {
          // The cursor is closed on each run, even when reading throws; the statement itself stays
          // acquired for later runs.
          _cursor.close();
        }
      }

      @Override
      public Integer call() throws Exception {
        return queryLatestSequenceNo();
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ChatMessage> loadMessages(final String roomId, final long ttl) {
    // Rows with ttl strictly above the argument come back highest ttl first. For an argument of
    // 100 and stored ttls 150, 120 and 100, the list holds the 150 row and then the 120 row; the
    // 100 row belongs to loadOlderMessages.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chatmessage WHERE roomId = ? and ttl > ? ORDER BY ttl DESC", 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    _statement.bindLong(2, ttl);
    // Unlike getLastSequenceNo, the query runs at once on the calling thread, so the caller
    // decides where this database work happens.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here
      // rather than partway through the rows.
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfSequenceNo = _cursor.getColumnIndexOrThrow("sequenceNo");
      final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTtl = _cursor.getColumnIndexOrThrow("ttl");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
      final int _cursorIndexOfFbUserLink = _cursor.getColumnIndexOrThrow("fbUserLink");
      final int _cursorIndexOfInstaUserId = _cursor.getColumnIndexOrThrow("instaUserId");
      final int _cursorIndexOfInstaUserName = _cursor.getColumnIndexOrThrow("instaUserName");
      final int _cursorIndexOfTwitterUserId = _cursor.getColumnIndexOrThrow("twitterUserId");
      final int _cursorIndexOfTwitterUserLink = _cursor.getColumnIndexOrThrow("twitterUserLink");
      // Sized from the row count so the list does not grow while filling; a query with no matches
      // returns an empty list, not null.
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessage _item;
        final User _tmpUser;
        // A User is built only if at least one of its nine columns is non-null, so a message
        // stored with a null user, and one whose user had every field null, both come back with a
        // null user.
        if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfPicture) && _cursor.isNull(_cursorIndexOfFbUserLink) && _cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName) && _cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink))) {
          final String _tmpAbout;
          _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
          // about goes to the constructor; the other user fields are set afterwards and may each
          // be null.
          _tmpUser = new User(_tmpAbout);
          final String _tmpUserId;
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _tmpUser.setUserId(_tmpUserId);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.setGender(_tmpGender);
          final String _tmpPicture;
          _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
          _tmpUser.setPicture(_tmpPicture);
          final Facebook _tmpFacebook;
          // Facebook has a single column, so a NULL link means no Facebook object at all.
          if (!_cursor.isNull(_cursorIndexOfFbUserLink)) {
            _tmpFacebook = new Facebook();
            final String _tmpFbUserLink;
            _tmpFbUserLink = _cursor.getString(_cursorIndexOfFbUserLink);
            _tmpFacebook.setFbUserLink(_tmpFbUserLink);
          } else {
            _tmpFacebook = null;
          }
          _tmpUser.setFacebook(_tmpFacebook);
          final Instagram _tmpInstagram;
          // Instagram is built when either of its two columns is set, and its other field is then
          // set as read, possibly null; Twitter below follows the same rule.
          if (_cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName)) {
            _tmpInstagram = null;
          } else {
            _tmpInstagram = new Instagram();
            final String _tmpInstaUserId;
            _tmpInstaUserId = _cursor.getString(_cursorIndexOfInstaUserId);
            _tmpInstagram.setInstaUserId(_tmpInstaUserId);
            final String _tmpInstaUserName;
            _tmpInstaUserName = _cursor.getString(_cursorIndexOfInstaUserName);
            _tmpInstagram.setInstaUserName(_tmpInstaUserName);
          }
          _tmpUser.setInstagram(_tmpInstagram);
          final Twitter _tmpTwitter;
          if (_cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink)) {
            _tmpTwitter = null;
          } else {
            _tmpTwitter = new Twitter();
            final String _tmpTwitterUserId;
            _tmpTwitterUserId = _cursor.getString(_cursorIndexOfTwitterUserId);
            _tmpTwitter.setTwitterUserId(_tmpTwitterUserId);
            final String _tmpTwitterUserLink;
            _tmpTwitterUserLink = _cursor.getString(_cursorIndexOfTwitterUserLink);
            _tmpTwitter.setTwitterUserLink(_tmpTwitterUserLink);
          }
          _tmpUser.setTwitter(_tmpTwitter);
        } else {
          _tmpUser = null;
        }
        _item = new ChatMessage();
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.setMessageId(_tmpMessageId);
        final int _tmpSequenceNo;
        _tmpSequenceNo = _cursor.getInt(_cursorIndexOfSequenceNo);
        _item.setSequenceNo(_tmpSequenceNo);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        _item.setRoomId(_tmpRoomId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpTtl;
        _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
        _item.setTtl(_tmpTtl);
        _item.setUser(_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released in finally, so an exception while
      // mapping rows still returns them; neither is used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessage> loadOlderMessages(final String roomId, final long ttl) {
    // Takes rows with ttl at or below the argument, the complement of loadMessages for the same
    // room and value; with no ORDER BY, the list order is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chatmessage WHERE roomId = ? and ttl <= ?", 2);
    if (roomId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, roomId);
    }
    _statement.bindLong(2, ttl);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfSequenceNo = _cursor.getColumnIndexOrThrow("sequenceNo");
      final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfTtl = _cursor.getColumnIndexOrThrow("ttl");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAbout = _cursor.getColumnIndexOrThrow("about");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
      final int _cursorIndexOfFbUserLink = _cursor.getColumnIndexOrThrow("fbUserLink");
      final int _cursorIndexOfInstaUserId = _cursor.getColumnIndexOrThrow("instaUserId");
      final int _cursorIndexOfInstaUserName = _cursor.getColumnIndexOrThrow("instaUserName");
      final int _cursorIndexOfTwitterUserId = _cursor.getColumnIndexOrThrow("twitterUserId");
      final int _cursorIndexOfTwitterUserLink = _cursor.getColumnIndexOrThrow("twitterUserLink");
      final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessage _item;
        final User _tmpUser;
        // Rows map to objects by the same rules as in loadMessages, including a null User when all
        // nine user columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfPicture) && _cursor.isNull(_cursorIndexOfFbUserLink) && _cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName) && _cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink))) {
          final String _tmpAbout;
          _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
          _tmpUser = new User(_tmpAbout);
          final String _tmpUserId;
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _tmpUser.setUserId(_tmpUserId);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.setGender(_tmpGender);
          final String _tmpPicture;
          _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
          _tmpUser.setPicture(_tmpPicture);
          final Facebook _tmpFacebook;
          if (!_cursor.isNull(_cursorIndexOfFbUserLink)) {
            _tmpFacebook = new Facebook();
            final String _tmpFbUserLink;
            _tmpFbUserLink = _cursor.getString(_cursorIndexOfFbUserLink);
            _tmpFacebook.setFbUserLink(_tmpFbUserLink);
          } else {
            _tmpFacebook = null;
          }
          _tmpUser.setFacebook(_tmpFacebook);
          final Instagram _tmpInstagram;
          if (_cursor.isNull(_cursorIndexOfInstaUserId) && _cursor.isNull(_cursorIndexOfInstaUserName)) {
            _tmpInstagram = null;
          } else {
            _tmpInstagram = new Instagram();
            final String _tmpInstaUserId;
            _tmpInstaUserId = _cursor.getString(_cursorIndexOfInstaUserId);
            _tmpInstagram.setInstaUserId(_tmpInstaUserId);
            final String _tmpInstaUserName;
            _tmpInstaUserName = _cursor.getString(_cursorIndexOfInstaUserName);
            _tmpInstagram.setInstaUserName(_tmpInstaUserName);
          }
          _tmpUser.setInstagram(_tmpInstagram);
          final Twitter _tmpTwitter;
          if (_cursor.isNull(_cursorIndexOfTwitterUserId) && _cursor.isNull(_cursorIndexOfTwitterUserLink)) {
            _tmpTwitter = null;
          } else {
            _tmpTwitter = new Twitter();
            final String _tmpTwitterUserId;
            _tmpTwitterUserId = _cursor.getString(_cursorIndexOfTwitterUserId);
            _tmpTwitter.setTwitterUserId(_tmpTwitterUserId);
            final String _tmpTwitterUserLink;
            _tmpTwitterUserLink = _cursor.getString(_cursorIndexOfTwitterUserLink);
            _tmpTwitter.setTwitterUserLink(_tmpTwitterUserLink);
          }
          _tmpUser.setTwitter(_tmpTwitter);
        } else {
          _tmpUser = null;
        }
        _item = new ChatMessage();
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.setMessageId(_tmpMessageId);
        final int _tmpSequenceNo;
        _tmpSequenceNo = _cursor.getInt(_cursorIndexOfSequenceNo);
        _item.setSequenceNo(_tmpSequenceNo);
        final String _tmpRoomId;
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
        _item.setRoomId(_tmpRoomId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpTtl;
        _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
        _item.setTtl(_tmpTtl);
        _item.setUser(_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
