/*
 * Stand-in for Google Play services: how often location updates are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {
    long interval;

    /** Sets the update interval in milliseconds. */
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    /** Takes the fastest interval; the device's GPS provider paces the updates itself. */
    public LocationRequest b(long millis) {
        return this;
    }

    /** Takes the priority; the stand-in always uses the device's GPS provider. */
    public LocationRequest a(int priority) {
        return this;
    }
}
