/*
 * Holds the Twitter account linked to a user, as returned by ApiService.verifyTwitterToken and
 * nested in User. Its @SerializedName keys "user_id" and "user_link" override the
 * "twitter_user_id" and "twitter_user_link" that ApiClient's naming policy would give.
 */
package com.galtedor.ninenine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Twitter implements Serializable {

  @SerializedName("user_id")
  private String twitterUserId;

  @SerializedName("user_link")
  private String twitterUserLink;

  public String getTwitterUserId() {
    return twitterUserId;
  }

  public String getTwitterUserLink() {
    return twitterUserLink;
  }

  public void setTwitterUserId(String twitterUserId) {
    this.twitterUserId = twitterUserId;
  }

  public void setTwitterUserLink(String twitterUserLink) {
    this.twitterUserLink = twitterUserLink;
  }

  @Override public String toString() {
    return "Twitter{" +
        "twitterUserId='" + twitterUserId + '\'' +
        ", twitterUserLink='" + twitterUserLink + '\'' +
        '}';
  }
}
