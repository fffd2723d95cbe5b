/*
 * Declares the app's Room database and the two DAOs it exposes.
 */
package com.galtedor.ninenine.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class HyperDatabase extends RoomDatabase {
  public abstract ChatMessageDao getChatMessageDao();
  public abstract SocialNotificationDao getSocialNotificationDao();

}
