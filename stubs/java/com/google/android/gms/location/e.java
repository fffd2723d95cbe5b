// Stand-in for Google Play services' LocationServices: the API (e.a) and the fused API (e.b), fed by Android's LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class e {

    public static final com.google.android.gms.common.api.d.Api a = new com.google.android.gms.common.api.d.Api();
    public static final Fused b = new Fused();

    public static class Fused {
        private final Map<d, LocationListener> registered = new HashMap<>();

        /**
         * Asks the provider matching the priority (100 GPS, 102 and 104 network, 105 passive; another
         * enabled one when it is off) for fixes at the request's interval (never sooner than its
         * fastest interval), delivered on the main thread.
         */
        @SuppressLint("MissingPermission")
        public synchronized void a(com.google.android.gms.common.api.d client, LocationRequest request, d listener) {
            if (!client.d() || !client.apis.contains(e.a)) {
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
            a(client, listener);
            LocationListener systemListener = listener::a;
            registered.put(listener, systemListener);
            manager.requestLocationUpdates(provider, Math.max(request.interval, request.fastestInterval), 0f, systemListener, Looper.getMainLooper());
        }

        public synchronized void a(com.google.android.gms.common.api.d client, d listener) {
            LocationListener systemListener = registered.remove(listener);
            if (systemListener != null) {
                LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(systemListener);
            }
        }
    }
}
