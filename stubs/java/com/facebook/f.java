// Stand-in for the Facebook SDK's initialization (FacebookSdk).
package com.facebook;

import android.content.Context;

public final class f {

    static Context context;

    public interface InitCallback {
        void a();
    }

    // The app id and this flag configure the real service, which is not here.
    public static void a(String applicationId) {
    }

    public static void a(boolean enabled) {
    }

    /**
     * Keeps the application context for the token store, then reports the SDK ready.
     */
    public static void a(Context context, InitCallback callback) {
        f.context = context.getApplicationContext();
        callback.a();
    }
}
