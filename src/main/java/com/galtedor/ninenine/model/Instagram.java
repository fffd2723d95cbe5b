/*
 * Holds the Instagram account linked to a user, as returned by ApiService.verifyInstagramToken and
 * nested in User. The @SerializedName keys "user_id" and "user_name" replace the "insta_user_id"
 * and "insta_user_name" that ApiClient's underscore policy would otherwise derive.
 */
package com.galtedor.ninenine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Instagram implements Serializable {

  @SerializedName("user_id")
  private String instaUserId;

  @SerializedName("user_name")
  private String instaUserName;

  public String getInstaUserId() {
    return instaUserId;
  }

  public String getInstaUserName() {
    return instaUserName;
  }

  public void setInstaUserId(String instaUserId) {
    this.instaUserId = instaUserId;
  }

  public void setInstaUserName(String instaUserName) {
    this.instaUserName = instaUserName;
  }

  @Override public String toString() {
    return "Instagram{" +
        "instaUserId='" + instaUserId + '\'' +
        ", instaUserName='" + instaUserName + '\'' +
        '}';
  }
}
