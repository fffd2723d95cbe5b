package com.galtedor.ninenine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the host (Android, here Robolectric) does around the app: backend, location, settling. */
public final class Host {
    private static BackendServer backend;

    private Host() {
    }

    /** The backend replacement on the port of the remote config's server_address. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            String address = FirebaseRemoteConfig.getInstance().getString("server_address");
            backend = BackendServer.start(Uri.parse(address).getPort());
        }
        return backend;
    }

    /** A fresh backend replacement for each test: what one test's sign-ins leave does not reach the next. */
    public static synchronized BackendServer restartBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        return backend();
    }

    /** Grants the location permissions as a person would and feeds a fix to the location manager. */
    public static void grantLocationAndFeed(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Runs the main looper while background work comes back to it, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activities that the given one started, as the host would, and returns the front one. */
    public static Activity follow(Activity activity, long settleMillis) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle(settleMillis);
        }
        return activity;
    }
}
