/*
 * Lists the storage calls for social notifications: reads of all or only unread ones as Maybe
 * lists, single and bulk inserts, and an update.
 */
package com.galtedor.ninenine.room;

import com.galtedor.ninenine.model.SocialNotification;

import io.reactivex.Maybe;

import java.util.List;

public interface SocialNotificationDao {
  Maybe<List<SocialNotification>> getSocialNotifications();

  Maybe<List<SocialNotification>> getUnreadSocialNotifications();

  void insertAll(List<SocialNotification> notifications);

  void insert(SocialNotification notification);

  void update(SocialNotification notification);
}
