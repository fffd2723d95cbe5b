// Stand-in for Google Play services' GoogleApiClient, its builder and listeners.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** An API a client can be built with, such as LocationServices.API. */
    public static final class Api {
    }

    public interface ConnectionCallbacks {
        void onConnectionSuspended(int cause);

        void onConnected(Bundle connectionHint);
    }

    /** Connection failed, with the error code from GoogleApiAvailability. */
    public interface OnConnectionFailedListener {
        /**
         * Gets the bare status code here, where Google Play services passes a ConnectionResult
         * instead.
         */
        void onConnectionFailed(int errorCode);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
            this.failedListener = failedListener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public final Context context;
    public final List<Api> apis;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.callbacks = builder.callbacks;
        this.failedListener = builder.failedListener;
    }

    /**
     * Connects on the main thread: the connected callback when the services are available, the
     * failure listener otherwise.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The status is 0 whenever the device has a location service, with no check that Play
            // services is installed or current.
            int status = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (status != 0) {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(status);
                }
                return;
            }
            connected = true;
            if (callbacks != null) {
                callbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
