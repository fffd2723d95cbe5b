/*
 * Process-wide singleton that decides where the app goes after the splash screen and opens
 * MainActivity. It holds the listener and only a weak reference to the SplashActivity, so the
 * activity can still be collected after it finishes.
 */
package com.galtedor.ninenine.login;

import android.app.Activity;
import android.content.Intent;

import com.galtedor.ninenine.MainActivity;
import com.galtedor.ninenine.SplashActivity;

import java.lang.ref.WeakReference;

public class LoginNavigator {
    private static final String TAG = LoginNavigator.class.getSimpleName();

    private static class LoginNavigatorHolder {
        private static LoginNavigator INSTANCE = new LoginNavigator();
    }

    private LoginNavigator() {

    }

    public static LoginNavigator getInstance() {
        return LoginNavigatorHolder.INSTANCE;
    }

    /**
     * setActivity must run before navigateToMain, which reads this field without a null check; if
     * the referenced activity is already gone, navigation is skipped.
     */
    private WeakReference<SplashActivity> activityRef;
    private LoginListener listener;

    private boolean isFacebookLoggedIn() {
        return com.facebook.AccessToken.getCurrentAccessToken() != null;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setActivity(WeakReference<SplashActivity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * setListener must be called first, or this throws NullPointerException. Any non-null result
     * from AccessToken.getCurrentAccessToken() counts as logged in.
     */
    public void routeAfterSplash() {
        if (isFacebookLoggedIn()) {
            listener.onLoggedIn();
        } else {
            listener.onLoginRequired();
        }
    }

    public void navigateToMain() {
        Activity activity = activityRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // Finishing the splash activity removes it from the back stack, so Back from
            // MainActivity does not return to it.
            activity.finish();
        }
    }
}
