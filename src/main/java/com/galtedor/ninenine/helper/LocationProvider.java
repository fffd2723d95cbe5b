/*
 * Wraps a one-shot fused-location lookup from Google Play services as an RxJava Single. Each
 * subscription builds and connects a new GoogleApiClient, asks for location updates once
 * connected, and emits the first update that is not from a mock provider; a failed connection
 * emits an error. The client and listener live in instance fields shared with
 * disposeLocationRequest, which tears them down on success, error, timeout or disposal, so
 * overlapping subscriptions on one instance would share and overwrite them.
 */
package com.galtedor.ninenine.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LocationProvider {
    /**
     * Set in onConnected and read by disposeLocationRequest to unregister updates.
     */
    private LocationListener locationListener;
    private GoogleApiClient googleApiClient;
    private final Context context;

    private LocationProvider(Context context) {
        this.context = context;
    }

    public static LocationProvider create(Context context) {
        return new LocationProvider(context);
    }

    private boolean isPlayServicesAvailable() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Only status 0 counts as available; any other value returns false.
        if (status != 0) {
            return false;
        }
        return true;
    }

    private Single<Location> requestLocation() {
        // takeUntil fails the Single if no fix arrives within 30 seconds, and doOnEvent plus
        // doOnDispose both call disposeLocationRequest, so the client is disconnected on every
        // exit path.
        return Single
            .create((SingleOnSubscribe<Location>) emitter -> {

                // Errors the Single when the client cannot connect; cleanup then runs through
                // doOnEvent.
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener = connectionResult -> {
                    emitter.onError(new RuntimeException("Connection Failed"));
                };


                GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Mock-provider fixes are only logged, so the Single keeps waiting for a
                        // real fix until the timeout.
                        locationListener = location -> {
                            if (location.isFromMockProvider()) {
                                Timber.e("ignore mock location");
                            } else {
                                emitter.onSuccess(location);
                            }
                        };

                        // The field is null here if disposeLocationRequest already ran, for
                        // example when the Single was disposed before the client finished
                        // connecting.
                        if (googleApiClient != null) {
                            // Updates keep arriving after the first fix; later onSuccess calls are
                            // ignored by the emitter until disposeLocationRequest removes the
                            // listener.
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), locationListener);
                        } else {
                            emitter.onError(new RuntimeException("google api client is null"));
                        }
                    }
                };

                // A new client is built for each subscription and assigned to the field before
                // connect, so onConnected can reach it.
                googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
                googleApiClient.connect();

            })
            .takeUntil(Flowable.timer(30L, TimeUnit.SECONDS))
            .doOnEvent((location, throwable) -> disposeLocationRequest())
            .doOnDispose(this::disposeLocationRequest);
    }

    /**
     * Runs on success, error, dispose. The listener is removed only while the client is connected,
     * but both fields are always cleared so the next request starts fresh.
     */
    private void disposeLocationRequest() {
        Timber.d("dispose getLocationFromPlayService");

        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (locationListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
        }

        googleApiClient = null;
        locationListener = null;
    }

    private LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        // Intervals are in milliseconds: 10 * 1000 = 10 seconds between updates, and no faster
        // than one every 5 seconds.
        request.setInterval(10 * 1000L);
        request.setFastestInterval(5 * 1000L);
        request.setPriority(102);
        return request;
    }

    public Single<Location> getLocation() {
        if (!isPlayServicesAvailable()) {
            // google play service is not available
        }

        // The returned Single is cold: nothing connects until it is subscribed.
        return requestLocation();
    }
}
