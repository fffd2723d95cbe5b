/*
 * Singleton entry point for Instagram login: it builds the token-flow authorize URL and opens an
 * InstagramLoginDialog that loads it. The holder class creates the instance on the first call to
 * getInstance.
 */
package com.galtedor.ninenine.instagram;

import android.content.Context;

public class InstagramLogin {
    private static class InstagramLoginHolder {
        private static final InstagramLogin INSTANCE = new InstagramLogin();
    }

    private InstagramLogin() {

    }

    public static InstagramLogin getInstance() {
        return InstagramLoginHolder.INSTANCE;
    }

    static String getAuthUrl() {
        String display = "touch";
        // The redirect URI here must match the prefix that shouldOverrideUrlLoading in
        // InstagramLoginDialog checks, or the token redirect is never caught.
        return "https://api.instagram.com/oauth/authorize/"
            + "?client_id=" + "YOUR_INSTAGRAM_CLIENT_ID"
            + "&redirect_uri=" + "https://login.example"
            + "&response_type=token"
            + "&display=" + display;
    }

    public void showLoginDialog(Context context, InstagramLoginDialog.LoginCallback callback) {
        InstagramLoginDialog dialog = new InstagramLoginDialog(context, callback);
        dialog.show();
    }
}
