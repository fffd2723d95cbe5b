// Stand-in for Google Play services' GoogleApiClient (d), its builder (d.a_2) and listeners (d.b_2, d.c).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {

    /** An API a client can be built with, such as LocationServices' e.a. */
    public static final class Api {
    }

    /** Connection callbacks. */
    public interface b_2 {
        /** Suspended, with the cause. */
        void a(int cause);

        /** Connected. */
        void a(Bundle connectionHint);
    }

    /** Connection failed, with the error code from com.google.android.gms.common.c. */
    public interface c {
        void a(int errorCode);
    }

    public static class a_2 {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private b_2 callbacks;
        private c failedListener;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(Api api) {
            apis.add(api);
            return this;
        }

        public a_2 a(b_2 callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a_2 a(c failedListener) {
            this.failedListener = failedListener;
            return this;
        }

        public d b() {
            return new d(this);
        }
    }

    public final Context context;
    public final List<Api> apis;
    private final b_2 callbacks;
    private final c failedListener;
    private boolean connected;

    private d(a_2 builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.callbacks = builder.callbacks;
        this.failedListener = builder.failedListener;
    }

    /**
     * Connects on the main thread: the connected callback when the services are available, the
     * failure listener otherwise.
     */
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            int status = com.google.android.gms.common.c.a().a(context);
            if (status != 0) {
                if (failedListener != null) {
                    failedListener.a(status);
                }
                return;
            }
            connected = true;
            if (callbacks != null) {
                callbacks.a((Bundle) null);
            }
        });
    }

    public boolean d() {
        return connected;
    }

    public void c() {
        connected = false;
    }
}
