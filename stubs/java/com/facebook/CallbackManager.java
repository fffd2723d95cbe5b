// Stand-in for the Facebook SDK's CallbackManager and its factory.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Called by LoginManager.registerCallback to register the login callback.
     */
    public void register(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    /**
     * Handles the result of the login page started by LoginManager.logInWithReadPermissions: RESULT_OK with an
     * "access_token" extra is a success, an "error" extra a failure, anything else a cancel.
     * Returns false for any other request, or when no callback is registered.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode == Activity.RESULT_OK && token != null) {
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
