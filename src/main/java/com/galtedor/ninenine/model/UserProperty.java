/*
 * Holds two strings, fbToken and ppEndpoint, with accessors and a toString that prints both. When
 * read through ApiClient's Gson, their JSON keys would be "fb_token" and "pp_endpoint".
 */
package com.galtedor.ninenine.model;

import java.io.Serializable;

public class UserProperty implements Serializable {

  private String fbToken;

  private String ppEndpoint;

  public String getFbToken() {
    return fbToken;
  }

  public String getPpEndpoint() {
    return ppEndpoint;
  }

  public void setFbToken(String fbToken) {
    this.fbToken = fbToken;
  }

  public void setPpEndpoint(String ppEndpoint) {
    this.ppEndpoint = ppEndpoint;
  }

  @Override public String toString() {
    return "UserProperty{" +
        "fbToken='" + fbToken + '\'' +
        ", ppEndpoint='" + ppEndpoint + '\'' +
        '}';
  }
}
