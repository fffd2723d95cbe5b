/*
 * Holds one social notification: a visiting user, the name of the visited social network, a
 * timestamp and a read flag. It is stored as a row of the local SocialNotification table, with
 * hasRead as an INTEGER and the user's fields as flat columns.
 */
package com.galtedor.ninenine.model;

import java.io.Serializable;

public class SocialNotification implements Serializable {

  /**
   * Primary key of the stored row, so two notifications with the same timestamp cannot both be
   * kept.
   */
  private long timestamp;

  private boolean hasRead;

  private String visitSocial;

  private User user;

  public long getTimestamp() {
    return timestamp;
  }

  public User getUser() {
    return user;
  }

  public String getVisitSocial() {
    return visitSocial;
  }

  public boolean isHasRead() {
    return hasRead;
  }

  public void setHasRead(boolean hasRead) {
    this.hasRead = hasRead;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public void setVisitSocial(String visitSocial) {
    this.visitSocial = visitSocial;
  }

  @Override public String toString() {
    return "SocialNotification{" +
        "timestamp=" + timestamp +
        ", hasRead=" + hasRead +
        ", visitSocial='" + visitSocial + '\'' +
        ", user=" + user +
        '}';
  }
}
