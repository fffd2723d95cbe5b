// Stand-in for the Facebook SDK's initialization (FacebookSdk).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    static Context context;

    public interface InitializeCallback {
        void onInitialized();
    }

    // The app id and this flag configure the real service, which is not here.
    public static void setApplicationId(String applicationId) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    /**
     * Keeps the application context for the token store, then reports the SDK ready.
     */
    public static void sdkInitialize(Context context, InitializeCallback callback) {
        FacebookSdk.context = context.getApplicationContext();
        callback.onInitialized();
    }
}
