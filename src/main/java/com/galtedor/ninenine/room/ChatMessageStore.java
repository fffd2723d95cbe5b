package com.galtedor.ninenine.room;

import com.galtedor.ninenine.HyperApplication;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.SocialNotification;

import io.reactivex.k;

import java.util.List;

// 1. ChatMessage 를 관리하는 로직
// 2. Notification 을 관리하는 로직

public class ChatMessageStore {
  /**
   * Assigned once in the private constructor; every method works through this one instance.
   */
  private HyperDatabase database;

  private ChatMessageStore() {
    // The name argument fixes which database this store opens; all callers share it through the
    // singleton.
    database = (HyperDatabase) android.arch.b.b.e.a(HyperApplication.getInstance(),
        HyperDatabase.class, "database-name").a();
  }

  /**
   * Holder idiom: the instance is created when SingletonHolder is first initialized, on the first
   * call here, and JVM class initialization runs that only once.
   */
  public static ChatMessageStore getInstance() {
    return ChatMessageStore.SingletonHolder.instance;
  }

  public k<Integer> countMessages(String roomId) {
    return database.getChatMessageDao().countMessages(roomId)
        .a(RxSchedulers.readScheduler());
  }

  /**
   * Runs the query directly on the calling thread; no scheduler is applied here.
   */
  public List<ChatMessage> getChatMessages(String chatRoomId, long endTimestamp) {
    return database.getChatMessageDao().loadMessages(chatRoomId, endTimestamp);
  }
  
  public void saveChatMessage(ChatMessage chatMessage) {
    // Returns nothing, so the caller cannot learn when or whether the write finished or failed.
    io.reactivex.a_2.a(() -> database.getChatMessageDao().insertMessage(chatMessage))
        .a(RxSchedulers.writeScheduler())
        .a();
  }

  public void saveNotification(SocialNotification notification) {
    io.reactivex.a_2.a(() -> database.getSocialNotificationDao().insert(notification))
        .a(RxSchedulers.writeScheduler())
        .a();
  }

  /**
   * Unlike saveChatMessage, this runs on the caller's thread with no scheduler.
   */
  public void saveChatMessages(List<ChatMessage> messages) {
    database.getChatMessageDao().insertMessages(messages);
  }

  public k<List<SocialNotification>> getNotifications() {
    return database.getSocialNotificationDao()
        .getSocialNotifications()
        .a(RxSchedulers.readScheduler());
  }

  public List<ChatMessage> getChatMessagesBefore(String chatRoomId, long lastTimestamp) {
    return database.getChatMessageDao().loadOlderMessages(chatRoomId, lastTimestamp);
  }

  public void updateNotification(SocialNotification socialNotification) {
    io.reactivex.a_2.a(() -> database.getSocialNotificationDao().delete(socialNotification))
        .a(RxSchedulers.writeScheduler())
        .a();
  }

  public void updateChatMessages(List<ChatMessage> messages) {
    database.getChatMessageDao().deleteMessages(messages);
  }

  public k<List<SocialNotification>> getUnreadNotifications() {
    return database.getSocialNotificationDao().observeSocialNotifications()
        .a(RxSchedulers.readScheduler());
  }

  /**
   * Same fire-and-forget path as saveNotification, for a whole list.
   */
  public void saveNotifications(List<SocialNotification> serverNotifications) {
    io.reactivex.a_2.a(() -> database.getSocialNotificationDao().insertAll(serverNotifications))
        .a(RxSchedulers.writeScheduler())
        .a();
  }

  private static class SingletonHolder {
    private static ChatMessageStore instance = new ChatMessageStore();
  }
}
