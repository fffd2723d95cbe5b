// Stand-in for Google Play services' LocationServices: the API and the fused API, fed by Android's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final Fused FusedLocationApi = new Fused();

    public static class Fused {
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        /**
         * Asks the provider matching the priority (100 GPS, 102 and 104 network, 105 passive; another
         * enabled one when it is off) for fixes at the request's interval (never sooner than its
         * fastest interval), delivered on the main thread.
         */
        @SuppressLint("MissingPermission")
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            if (!client.isConnected() || !client.apis.contains(API)) {
                throw new IllegalStateException("client not connected with the location API");
            }
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER
                    : request.priority == 105 ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                for (String other : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                    if (manager.isProviderEnabled(other)) {
                        provider = other;
                        break;
                    }
                }
            }
            removeLocationUpdates(client, listener);
            android.location.LocationListener systemListener = listener::onLocationChanged;
            registered.put(listener, systemListener);
            // One Android provider serves all fixes, every max(interval, fastest interval) ms on
            // the main looper, so never faster than the interval; the fused provider of Play
            // services blends sources, may deliver as often as the fastest interval, and calls
            // back on the caller's looper.
            manager.requestLocationUpdates(provider, Math.max(request.interval, request.fastestInterval), 0f, systemListener, Looper.getMainLooper());
        }

        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener systemListener = registered.remove(listener);
            if (systemListener != null) {
                LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(systemListener);
            }
        }
    }
}
