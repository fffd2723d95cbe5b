/*
 * Holds a user's Facebook link; @SerializedName makes Gson use the key "user_link" instead of the
 * "fb_user_link" that ApiClient's naming policy would derive from the field name.
 */
package com.galtedor.ninenine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Facebook implements Serializable {

  @SerializedName("user_link")
  private String fbUserLink;

  public String getFbUserLink() {
    return fbUserLink;
  }

  public void setFbUserLink(String fbUserLink) {
    this.fbUserLink = fbUserLink;
  }

  @Override public String toString() {
    return "Facebook{" +
        "fbUserLink='" + fbUserLink + '\'' +
        '}';
  }
}
