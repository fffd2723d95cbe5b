// Stand-in for the Facebook SDK's AccessToken: the current token, kept across restarts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        String saved = store().getString("token", null);
        return saved == null ? null : new AccessToken(saved);
    }

    /**
     * Null clears the current token.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        store().edit().putString("token", accessToken == null ? null : accessToken.token).apply();
    }

    // The context is the one FacebookSdk.sdkInitialize was given at start.
    private static SharedPreferences store() {
        return FacebookSdk.context.getSharedPreferences("com.facebook.AccessToken", Context.MODE_PRIVATE);
    }
}
