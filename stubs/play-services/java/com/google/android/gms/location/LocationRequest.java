/*
 * Stand-in for Google Play services: how often location updates are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;

    /** Sets the update interval in milliseconds. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Takes the fastest interval; the device's GPS provider paces the updates itself. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Takes the priority; the stand-in always uses the device's GPS provider. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
