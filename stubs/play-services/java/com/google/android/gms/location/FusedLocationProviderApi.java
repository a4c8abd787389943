/*
 * Stand-in for Google Play services: the fused location provider, which hands on to the device's
 * LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /** Sends the device's GPS locations to the listener. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener deviceListener = location -> listener.onLocationChanged(location);
        listeners.put(listener, deviceListener);
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, deviceListener);
    }

    /** Stops sending locations to the listener. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener deviceListener = listeners.remove(listener);
        if (deviceListener != null) {
            manager(client).removeUpdates(deviceListener);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
