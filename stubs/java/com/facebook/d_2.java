// Stand-in for the Facebook SDK's CallbackManager (d_2) and its factory (d_2.a_2).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.j;
import com.facebook.login.l;

public class d_2 {

    private e_2<l> loginCallback;

    public static class a_2 {
        public static d_2 a() {
            return new d_2();
        }
    }

    /**
     * Called by j.a(d_2, e_2) to register the login callback.
     */
    public void register(e_2<l> callback) {
        this.loginCallback = callback;
    }

    /**
     * Handles the result of the login page started by j.a(Activity, Collection): RESULT_OK with an
     * "access_token" extra is a success, an "error" extra a failure, anything else a cancel.
     * Returns false for any other request, or when no callback is registered.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != j.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.a(new l(accessToken));
        } else if (error != null) {
            loginCallback.a(new FacebookException(error));
        } else {
            loginCallback.a();
        }
        return true;
    }
}
