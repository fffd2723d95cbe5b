/*
 * Runs a Facebook read-permission login in a dialog-style activity and reports the outcome to its
 * caller through the activity result: 0 on success, 1 with an "error_message" extra on error, and
 * 2 on cancel. onCreate starts the login and then registers a callback on a CallbackManager. The
 * Facebook login screen's answer comes back through onActivityResult, which must pass it to that
 * manager so the registered callback fires and finishes this activity.
 */
package com.galtedor.ninenine.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtedor.ninenine.base.DialogActivity;

import java.util.Arrays;

import timber.log.Timber;

public class FacebookLoginActivity extends DialogActivity {
    /**
     * Created in onCreate; onActivityResult depends on it being set by then.
     */
    private CallbackManager callbackManager;

    protected void onLoginFailed(String errorMessage) {
        Timber.i("Login fail: " + errorMessage);
        Intent intent = new Intent();
        intent.putExtra("error_message", errorMessage);
        setResult(1, intent);
        this.finish();
    }

    protected void onLoginCanceled() {
        Timber.d("Login user canceled");
        setResult(2, null);
        this.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This hand-off is what drives the FacebookCallback registered in onCreate; without it
        // none of onSuccess, onError or onCancel would run and the activity would stay open.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Sets result 2 and finishes before the default back handling runs.
        this.onLoginCanceled();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
            .logInWithReadPermissions(this, Arrays.asList("user_birthday", "user_gender", "user_link"));
        LoginManager.getInstance()
            .registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
                public void onCancel() {
                    FacebookLoginActivity.this.onLoginCanceled();
                }

                public void onError(FacebookException error) {
                    Timber.e(error);
                    FacebookLoginActivity.this.onLoginFailed(error.getMessage());
                }

                public void onSuccess(LoginResult loginResult) {
                    FacebookLoginActivity.this.setResult(0, null);
                    FacebookLoginActivity.this.finish();
                }
            });
    }
}
