/*
 * Static holder of the signed-in user, shared across the app. It keeps an in-memory cache, the
 * user id saved in shared preferences, and a BehaviorProcessor that replays the latest user to
 * each new subscriber. setCurrentUser updates all three and then registers the push endpoint. When
 * the cache is empty, getCurrentUser falls back to a blocking server fetch by the saved id, and
 * that fetch calls setCurrentUser in turn.
 */
package com.galtedor.ninenine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtedor.ninenine.cloud.PinpointTracker;
import com.galtedor.ninenine.helper.ContextHolder;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.processors.BehaviorProcessor;

import timber.log.Timber;

public class UserSession {
    private static User currentUser;
    private static BehaviorProcessor<User> userProcessor = BehaviorProcessor.create();
    private static boolean enabled;

    public static User getCurrentUser() {
        if (currentUser != null) {
            return currentUser;
        } else {
            // With no saved id, null is passed to getUser.
            SharedPreferences prefs = ContextHolder.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
            String userId = prefs.getString("KEY_USER_ID", null);
            // blockingGet holds the calling thread while the request runs on the io scheduler, and
            // it rethrows a failed request here.
            return ApiClient.getInstance().getApiService().getUser(userId)
                    .doOnSuccess(UserSession::setCurrentUser)
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
        }
    }

    public static void setCurrentUser(User user) {
        // Cached first, so getCurrentUser inside sendEndpointId returns this user instead of
        // fetching again. user must not be null.
        currentUser = user;
        userProcessor.onNext(user);
        saveUserId(user.getUserId());
        sendEndpointId();
    }

    private static void saveUserId(String id) {
        ContextHolder.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
                .edit().putString("KEY_USER_ID", id).apply();
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static BehaviorProcessor<User> getUserProcessor() {
        return userProcessor;
    }

    public static boolean isCurrentUser(User user) {
        // TextUtils.equals is also true when both ids are null. The call to getCurrentUser may
        // block as described above.
        return TextUtils.equals(user.getUserId(), getCurrentUser().getUserId());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void sendEndpointId() {
        // The first error is tested with 1, so with c < 3 the request is tried at most three times
        // before the error is logged.
        ApiClient.getInstance().getApiService().sendEndpointId(getCurrentUser().getUserId(), PinpointTracker.getInstance().getPinpointManager().getTargetingClient().currentEndpoint().getEndpointId())
                .retry((c, ex) -> c < 3)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> Timber.d(response.toString()), Timber::e);
    }
}
