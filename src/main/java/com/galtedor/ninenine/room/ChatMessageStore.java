/*
 * Wraps one Room database for chat messages and social notifications, created lazily as a
 * process-wide singleton through getInstance. Reads that return Maybe, and the single-item and
 * notification writes, go through RxSchedulers transformers, while the list-based message methods
 * call the DAO directly and block the caller until the DAO returns.
 */
package com.galtedor.ninenine.room;

import com.galtedor.ninenine.HyperApplication;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.SocialNotification;

import io.reactivex.Maybe;

import java.util.List;

// 1. ChatMessage 를 관리하는 로직
// 2. Notification 을 관리하는 로직

public class ChatMessageStore {
  /**
   * Built once in the private constructor and shared by every caller of the singleton.
   */
  private HyperDatabase database;

  /**
   * Private so the only instance is the one built by SingletonHolder.
   */
  private ChatMessageStore() {
    database = android.arch.persistence.room.Room.databaseBuilder(HyperApplication.getInstance(),
        HyperDatabase.class, "database-name").build();
  }

  public static ChatMessageStore getInstance() {
    // The holder class is initialised on this first call, and the JVM runs that initialisation
    // once even under concurrent calls.
    return ChatMessageStore.SingletonHolder.instance;
  }

  public Maybe<Integer> getLastSequenceNo(String roomId) {
    return database.getChatMessageDao().getLastSequenceNo(roomId)
        .compose(RxSchedulers.readScheduler());
  }

  /**
   * Runs synchronously on the calling thread, unlike the Maybe-returning reads.
   */
  public List<ChatMessage> getChatMessages(String chatRoomId, long endTimestamp) {
    return database.getChatMessageDao().loadMessages(chatRoomId, endTimestamp);
  }
  
  /**
   * Fire-and-forget: the insert is subscribed here and the method returns without a completion or
   * error signal to the caller.
   */
  public void saveChatMessage(ChatMessage chatMessage) {
    io.reactivex.Completable.fromAction(() -> database.getChatMessageDao().insertMessage(chatMessage))
        .compose(RxSchedulers.writeScheduler())
        .subscribe();
  }

  public void saveNotification(SocialNotification notification) {
    io.reactivex.Completable.fromAction(() -> database.getSocialNotificationDao().insert(notification))
        .compose(RxSchedulers.writeScheduler())
        .subscribe();
  }

  /**
   * Synchronous batch insert with no scheduler applied, so the calling thread does the write.
   */
  public void saveChatMessages(List<ChatMessage> messages) {
    database.getChatMessageDao().insertMessages(messages);
  }

  public Maybe<List<SocialNotification>> getNotifications() {
    return database.getSocialNotificationDao()
        .getSocialNotifications()
        .compose(RxSchedulers.readScheduler());
  }

  public List<ChatMessage> getChatMessagesBefore(String chatRoomId, long lastTimestamp) {
    return database.getChatMessageDao().loadOlderMessages(chatRoomId, lastTimestamp);
  }

  public void updateNotification(SocialNotification socialNotification) {
    io.reactivex.Completable.fromAction(() -> database.getSocialNotificationDao().update(socialNotification))
        .compose(RxSchedulers.writeScheduler())
        .subscribe();
  }

  public void deleteChatMessages(List<ChatMessage> messages) {
    database.getChatMessageDao().deleteMessages(messages);
  }

  public Maybe<List<SocialNotification>> getUnreadNotifications() {
    return database.getSocialNotificationDao().getUnreadSocialNotifications()
        .compose(RxSchedulers.readScheduler());
  }

  public void saveNotifications(List<SocialNotification> serverNotifications) {
    io.reactivex.Completable.fromAction(() -> database.getSocialNotificationDao().insertAll(serverNotifications))
        .compose(RxSchedulers.writeScheduler())
        .subscribe();
  }

  /**
   * Holds the instance so it is built on first getInstance rather than when ChatMessageStore
   * itself loads.
   */
  private static class SingletonHolder {
    private static ChatMessageStore instance = new ChatMessageStore();
  }
}
