// Stand-in for Google Play services' LocationRequest.
package com.google.android.gms.location;

public class LocationRequest {

    long interval;
    long fastestInterval;
    int priority = 102;

    /** Wanted time between fixes, in ms. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Shortest time between fixes, in ms. */
    public void setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
    }

    /** 100 high accuracy, 102 balanced, 104 low power, 105 passive. */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
