/*
 * Holds a user's profile and optional Facebook, Instagram and Twitter links. Gson reads it from
 * responses such as getUser and verifyUser. Both local tables store it flattened as the columns
 * userId, about, gender and picture, plus the fields of the three social objects.
 */
package com.galtedor.ninenine.model;

import java.io.Serializable;

public class User implements Serializable {

  private String userId;

  private String about;

  private String gender;

  private String picture;

  /**
   * Any of the three social objects may be null. Its columns in a stored row are then null, which
   * the schema allows.
   */
  private Facebook facebook;

  private Instagram instagram;

  private Twitter twitter;

  /**
   * Sets only about; every other field stays null until its setter runs.
   */
  public User(String about) {
    this.about = about;
  }

  public String getAbout() {
    return about;
  }

  public Facebook getFacebook() {
    return facebook;
  }

  public String getGender() {
    return gender;
  }

  public Instagram getInstagram() {
    return instagram;
  }

  public String getPicture() {
    return picture;
  }

  public Twitter getTwitter() {
    return twitter;
  }

  public String getUserId() {
    return userId;
  }

  public void setAbout(String about) {
    this.about = about;
  }

  public void setFacebook(Facebook facebook) {
    this.facebook = facebook;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setInstagram(Instagram instagram) {
    this.instagram = instagram;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }

  public void setTwitter(Twitter twitter) {
    this.twitter = twitter;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override public String toString() {
    return "User{" +
        "userId='" + userId + '\'' +
        ", about='" + about + '\'' +
        ", gender='" + gender + '\'' +
        ", picture='" + picture + '\'' +
        ", facebook=" + facebook +
        ", instagram=" + instagram +
        ", twitter=" + twitter +
        '}';
  }
}
