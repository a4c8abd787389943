/*
 * Stand-in for Google Play services: the location services, with the API token a and the
 * fused provider b, which hands on to the device's LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.common.api.c;

import java.util.HashMap;
import java.util.Map;

public class i {
    public static final Object a = new Object();
    public static final i b = new i();

    private final Map<g, LocationListener> listeners = new HashMap<>();

    /** Sends the device's GPS locations to the listener. */
    public void a(c client, LocationRequest request, final g listener) {
        LocationListener deviceListener = location -> listener.a(location);
        listeners.put(listener, deviceListener);
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, deviceListener);
    }

    /** Stops sending locations to the listener. */
    public void a(c client, g listener) {
        LocationListener deviceListener = listeners.remove(listener);
        if (deviceListener != null) {
            manager(client).removeUpdates(deviceListener);
        }
    }

    private static LocationManager manager(c client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
