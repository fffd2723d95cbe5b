/*
 * Holds one entry of the list that ApiService.getDiscoveryResult returns for a latitude and
 * longitude: a user, an unread count and a distance, filled by Gson from the keys user, unreads
 * and distance.
 */
package com.galtedor.ninenine.model;

public class Discovery {

  private User user;

  private int unreads;

  private double distance;

  public double getDistance() {
    return distance;
  }

  public int getUnreads() {
    return unreads;
  }

  public User getUser() {
    return user;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setUnreads(int unreads) {
    this.unreads = unreads;
  }

  public void setUser(User user) {
    this.user = user;
  }

  @Override public String toString() {
    return "Discovery{" +
        "user=" + user +
        ", distance=" + distance +
        ", unreads=" + unreads +
        '}';
  }
}
